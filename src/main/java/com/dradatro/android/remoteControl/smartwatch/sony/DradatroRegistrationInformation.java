/*
 * Describes the extension to the Sony host app: only the control API gets a nonzero required
 * version, and it supplies the name, key, icons and package used for registration. It accepts
 * exactly the two display sizes that SmartWatchExtensionService can build a control for. The
 * context is used for resources and the package name, so a null one is rejected at construction.
 */
package com.dradatro.android.remoteControl.smartwatch.sony;

import android.content.ContentValues;
import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public class DradatroRegistrationInformation extends RegistrationInformation {

    final Context mContext;

    protected DradatroRegistrationInformation(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    @Override
    public int getRequiredControlApiVersion() {
        // Control API version 1 is required; the sensor, notification and widget versions below
        // return 0.
        return 1;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return 0;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return 0;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return 0;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        String iconSmartWatch = ExtensionUtils.getUriString(mContext, R.mipmap.ic_launcher);
        // Both icon entries point to the same launcher icon.
        String iconHostapp = ExtensionUtils.getUriString(mContext, R.mipmap.ic_launcher);

        ContentValues values = new ContentValues();
        values.put("name", ApplicationStatus.getInstance().getProjectConfiguration().getAppname(mContext));
        // Must equal the key that SmartWatchExtensionService passes to its super constructor.
        values.put("extension_key", SmartWatchExtensionService.EXTENSION_KEY);
        values.put("iconLargeUri", iconSmartWatch);
        values.put("extensionIconUri", iconHostapp);
        values.put("notificationApiVersion", getRequiredNotificationApiVersion());
        values.put("packageName", this.mContext.getPackageName());
        return values;
    }

    @Override
    public boolean isDisplaySizeSupported(int width, int height) {
        // A display is accepted only when width and height both match one watch's dimension
        // resources; a width from one watch with a height from the other returns false.
        if ((width == SmartWatchTwoControl.getSupportedControlWidth(mContext))
                && (height == SmartWatchTwoControl.getSupportedControlHeight(mContext))) {
            return true;
        }
        if ((width == DradatroControlSmartWatch.getSupportedControlWidth(mContext))
                && (height == DradatroControlSmartWatch.getSupportedControlHeight(mContext))) {
            return true;
        }
        return false;
    }

}
