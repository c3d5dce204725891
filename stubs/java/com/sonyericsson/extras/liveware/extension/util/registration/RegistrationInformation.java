/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/** What an extension tells a host application about itself when it registers. */
public abstract class RegistrationInformation {
    public abstract int getRequiredControlApiVersion();

    public abstract int getRequiredSensorApiVersion();

    public abstract int getRequiredNotificationApiVersion();

    public abstract int getRequiredWidgetApiVersion();

    public abstract ContentValues getExtensionRegistrationConfiguration();

    public boolean isDisplaySizeSupported(int width, int height) {
        return false;
    }
}
