/*
 * Callbacks an accessory uses on the phone's current session. It can register or remove itself per
 * device type, read session and sensor state, and start, pause, resume, stop or save a session.
 */
package com.dradatro.android.remoteControl;

import com.dradatro.android.remoteControl.smartwatch.ScreenState;

public interface AppcessoryCommunicationDelegate {
    void addControl(AppcessoryInterface.AppcessoryType appcessoryType, AppcessoryInterface appcessoryInterface);

    ScreenState getCurrentScreenState();

    boolean isCurrentHistorySessionNew();

    /**
     * The sport type of the current session.
     */
    default int getSportType() {
        // Reads the sport type from the shared view-model singleton; intValue throws if the stored
        // value is null.
        return com.dradatro.android.viewmodel.DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get().intValue();
    }

    boolean isGpsSignalAvailable();

    boolean isHeartRateAvailable();

    boolean isSessionPaused();

    boolean isSessionRunning();

    void onPauseSession();

    void onResumeSession();

    void onStartSession();

    void onStopSession(boolean flag);

    void removeControl(AppcessoryInterface.AppcessoryType appcessoryType);

    void requestRefreshScreen();

    void saveSessionExternal(int firstValue, int secondValue);
}
