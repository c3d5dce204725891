/*
 * Operations the phone calls on a connected accessory of one AppcessoryType: push session data
 * with a screen state, GPS points, images, text, vibration patterns or a keep-alive time, and tear
 * down the link.
 */
package com.dradatro.android.remoteControl;

import android.location.Location;

import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;

import java.util.List;

public interface AppcessoryInterface {

    public enum AppcessoryType {
        SAMSUNG,
        SONY,
        SONY_V2,
        PEBBLE,
        WEAR,
        ORBIT
    }

    void destroyWatchApp();

    void disconnect();

    /**
     * Gives the accessory the delegate it uses to call back into the phone.
     */
    void onConnectionEstablished(AppcessoryCommunicationDelegate appcessoryCommunicationDelegate);

    void publishAlive(long time);

    void publishData(RemoteControlSessionData remoteControlSessionData, ScreenState screenState);

    void publishGpsTrace(Location location);

    void publishImage(byte[] image);

    void publishText(String text);

    void publishVibration(List<VibrationPattern> patterns, int repeat);
}
