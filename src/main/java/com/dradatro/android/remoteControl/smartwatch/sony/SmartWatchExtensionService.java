/*
 * Runs as the Sony extension service: it registers with the host app under EXTENSION_KEY using
 * DradatroRegistrationInformation. When the host asks for a control, it builds the one whose size
 * matches a display of the connected device. It tells the library not to keep the service running
 * while connected.
 */
package com.dradatro.android.remoteControl.smartwatch.sony;

import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.Iterator;
import java.util.List;

/**
 * Service that handles registration and creates the control that matches the
 * display size of the connected watch.
 */
public class SmartWatchExtensionService extends ExtensionService {

    /**
     * This key is also stored by DradatroRegistrationInformation; both must match for the host
     * app to accept the extension.
     */
    public static final String EXTENSION_KEY = "com.sonyericsson.extras.liveware.extension.samplecontrol.key";

    /**
     * Used for logging.
     */
    public static final String LOG_TAG = "SampleControlExtension";

    public SmartWatchExtensionService() {
        // The key given here must match the extension_key in the registration values.
        super(EXTENSION_KEY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "SampleControlService: onCreate");
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new DradatroRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        // These sizes come from the same dimension resources that the controls and
        // isDisplaySizeSupported use, so all three agree on which displays are handled.
        int screenWatchWidth = DradatroControlSmartWatch.getSupportedControlWidth(this);
        int screenWatchHeight = DradatroControlSmartWatch.getSupportedControlHeight(this);
        int screenWatchTwoWidth = SmartWatchTwoControl.getSupportedControlWidth(this);
        int screenWatchTwoHeight = SmartWatchTwoControl.getSupportedControlHeight(this);

        // Devices and displays are scanned in the host's order, and the first display that matches
        // either size decides.
        List<DeviceInfo> devices = RegistrationAdapter.getHostApplication(this, hostAppPackageName).getDevices();
        Iterator<?> iter = devices.iterator();
        while (iter.hasNext()) {
            DeviceInfo deviceInfo = (DeviceInfo) iter.next();

            List<DisplayInfo> displays = deviceInfo.getDisplays();
            Iterator<?> iterDisplays = displays.iterator();
            while (iterDisplays.hasNext()) {
                DisplayInfo displayInfo = (DisplayInfo) iterDisplays.next();
                // On each display the SmartWatchTwoControl size is tested first, so if both sizes
                // were equal the second watch's control would be chosen.
                if (displayInfo.sizeEquals(screenWatchTwoWidth, screenWatchTwoHeight)) {
                    return new SmartWatchTwoControl(this, hostAppPackageName);
                } else if (displayInfo.sizeEquals(screenWatchWidth, screenWatchHeight)) {
                    // The first-watch control gets the application context, while
                    // SmartWatchTwoControl gets the service itself.
                    return new DradatroControlSmartWatch(hostAppPackageName, getApplicationContext());
                }
            }
        }

        // When no display on any device matches, an exception is thrown rather than a default
        // control returned.
        throw new IllegalArgumentException("No control for: " + hostAppPackageName);
    }

}
