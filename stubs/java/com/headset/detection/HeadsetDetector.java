/* Stand-in for the com.headset.detection helper (no registry serves it): tells whether a wired or
 * Bluetooth headset is connected, from the audio manager. */
package com.headset.detection;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class HeadsetDetector {
    private HeadsetDetector() {
    }

    public static boolean isConnected(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
