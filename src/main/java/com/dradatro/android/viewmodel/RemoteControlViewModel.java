/*
 * Connects the app's session state to watch remote controls. Watch controls get this object as
 * their delegate and are stored by type through addControl and removeControl. State setters update
 * the screen state or session data and push both to every stored control through
 * drawControlScreen. Watch commands (start, pause, resume, stop, save) only act when their
 * matching allowed flag is set, and each one clears its flag on use, so one permission covers one
 * command. Queries read session and settings values from the DradatroViewModel singleton.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.getpebble.android.kit.PebbleKit;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SaveSessionExternalEvent;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.AppcessoryInterface.AppcessoryType;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.pebble.PebbleControl;
import com.dradatro.android.remoteControl.smartwatch.samsung.SamsungControl;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlViewModel implements AppcessoryCommunicationDelegate {
    /**
     * Bit values for the bitmask given to initializeWatches; only the bit with value 1 is tested
     * there.
     */
    public static final int SAMSUNG_PROJECT_B = 1;
    public static final String SMARTWATCH_BITMAKS = "watchBitmask";
    public static final int SONY_SMARTWATCH = 2;
    public static final int SONY_SMARTWATCH_2 = 4;
    private Context ctx;
    private boolean isCurrentHistorySessionNew;
    private boolean isPauseAllowed;
    private boolean isResumeAllowed;
    /**
     * Starts true, unlike the other permissions, and resetValues leaves it alone, so one watch
     * save can pass before any setter runs.
     */
    private boolean isSaveSessionAllowed = true;
    private boolean isStartAllowed;
    private boolean isStopAllowed;
    private RemoteControlSessionData sessionData;
    /**
     * Keyed by type, so a second control of the same type replaces the first; all access holds
     * this object's lock.
     */
    private final Map<AppcessoryType, AppcessoryInterface> controls = new HashMap();
    private ScreenState screenState = ScreenState.SPLASH_SCREEN;
    /**
     * Read once, when this object is built, from the ApplicationStatus singleton.
     */
    private DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

    /**
     * The codes 1 to 7 must match the watch-side ScreenState, because getCurrentScreenState
     * converts by code, not by name.
     */
    public enum ScreenState {
        SPLASH_SCREEN(1),
        MAIN(2),
        MAIN_SESSION_RUNNING(3),
        MAIN_SESSION_PAUSED(4),
        HISTORY(5),
        PHONE_ATTENTION(6),
        SAVE_SESSION(7);
        
        /**
         * Filled once in the static block; lookup returns null for any code outside 1 to 7.
         */
        private static final Map<Integer, ScreenState> lookup = new HashMap();
        private final int code;

        static {
            for (ScreenState s : EnumSet.allOf(ScreenState.class)) {
                lookup.put(Integer.valueOf(s.getCode()), s);
            }
        }

        private ScreenState(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

        public static ScreenState lookup(int code) {
            return lookup.get(Integer.valueOf(code));
        }
    }

    /**
     * Depends only on the configuration's watch flag, and gates the Pebble connection in
     * initializeWatches.
     */
    private boolean isFeatureAvailable() {
        boolean available = false;
        DradatroConfiguration dradatroConfiguration = this.config;
        if (this.config.isWatchFeatureAvailable()) {
            available = true;
        }
        return available;
    }

    public synchronized void initializeWatches(Context ctx, int watchBitmask) {
        int pebbleConnected = 0;
        // The application context is kept so that later commands can still broadcast after the
        // calling screen is gone; onStartSession needs it.
        this.ctx = ctx.getApplicationContext();
        WatchSettingsViewModel settings = DradatroViewModel.getInstance().getSettingsViewModel().getWatchSettingsViewModel();
        // Pebble connects only when its setting is on, PebbleKit reports a connected watch and the
        // feature is available.
        if (settings.pebbleSettings.get().booleanValue() && PebbleKit.isWatchConnected(this.ctx) && isFeatureAvailable()) {
            PebbleControl.getInstance(this.ctx).onConnectionEstablished(this);
            pebbleConnected = 1;
        }
        // A negative bitmask skips the other watches: with -1 and no Pebble connected, the method
        // returns without a redraw.
        if (watchBitmask < 0) {
            if (pebbleConnected != 0) {
                requestRefreshScreen();
            }
            return;
        }
        // For example, a bitmask of 3 has bit 1 set, so SamsungControl connects, and it is then
        // disconnected at once if the Samsung setting is off.
        if ((watchBitmask & 1) == 1) {
            SamsungControl control = SamsungControl.getInstance(ctx);
            control.onConnectionEstablished(this);
            if (!settings.samsungSettings.get().booleanValue()) {
                control.disconnect();
            }
        }
        if (settings.sonySettings.get().booleanValue()) {
        }
        if (settings.sonySettings.get().booleanValue()) {
        }
        requestRefreshScreen();
    }

    @Override
    public synchronized void addControl(AppcessoryType type, AppcessoryInterface control) {
        this.controls.put(type, control);
    }

    @Override
    public synchronized void removeControl(AppcessoryType type) {
        this.controls.remove(type);
    }

    /**
     * Every control gets the same session data, which is null until the first setSessionData or
     * setHistoryData, and the state converted to the watch enum.
     */
    private synchronized void drawControlScreen() {
        for (AppcessoryType type : this.controls.keySet()) {
            AppcessoryInterface control = this.controls.get(type);
            if (control != null) {
                control.publishData(this.sessionData, getCurrentScreenState());
            }
        }
    }

    public void setSessionData(RemoteControlSessionData data) {
        this.sessionData = data;
        drawControlScreen();
    }

    /**
     * Unlike setSessionData this does not redraw, so the data reaches the watches on the next
     * setAppState, setSessionData or requestRefreshScreen.
     */
    public void setHistoryData(RemoteControlSessionData data, boolean isCurrentHistorySessionNew) {
        this.sessionData = data;
        this.isCurrentHistorySessionNew = isCurrentHistorySessionNew;
    }

    /**
     * Clears start, stop, pause and resume but not the save permission.
     */
    private void resetValues() {
        this.isStartAllowed = false;
        this.isStopAllowed = false;
        this.isPauseAllowed = false;
        this.isResumeAllowed = false;
    }

    /**
     * Each setter clears the other permissions first, so at most one of start, pause or the stop
     * and resume pair is open at a time: setPauseAllowed(true) after setStartAllowed(true) leaves
     * start false and pause true.
     */
    public void setStartAllowed(boolean isStartAllowed) {
        resetValues();
        this.isStartAllowed = isStartAllowed;
    }

    public void setPauseAllowed(boolean isPauseAllowed) {
        resetValues();
        this.isPauseAllowed = isPauseAllowed;
    }

    public void setStopResumeAllowed(boolean isStopAllowed, boolean isResumeAllowed) {
        resetValues();
        this.isStopAllowed = isStopAllowed;
        this.isResumeAllowed = isResumeAllowed;
    }

    public void setSaveSessionAllowed(boolean isSaveSessionAllowed) {
        resetValues();
        this.isSaveSessionAllowed = isSaveSessionAllowed;
    }

    /**
     * A null state is treated as PHONE_ATTENTION, and that state also withdraws every start, stop,
     * pause and resume permission before the redraw.
     */
    public void setAppState(ScreenState state) {
        if (state == null) {
            state = ScreenState.PHONE_ATTENTION;
        }
        this.screenState = state;
        if (this.screenState == ScreenState.PHONE_ATTENTION) {
            setStartAllowed(false);
        }
        drawControlScreen();
    }

    /**
     * Shows the splash state on the remote control while the app starts; the screens that follow
     * set their own state.
     */
    public void setInSplashScreen(boolean inSplashScreen) {
        if (inSplashScreen) {
            setAppState(ScreenState.SPLASH_SCREEN);
        }
    }

    /**
     * Withdraws the four session permissions without redrawing the watches.
     */
    public void setInactive() {
        resetValues();
    }

    public synchronized void notifyWatchStop() {
        // Iterates over a copy: the lock is reentrant, so if destroyWatchApp leads to
        // removeControl on this thread, the loop does not walk a map that is changing.
        Map<AppcessoryType, AppcessoryInterface> tmpControls = new HashMap(this.controls);
        for (AppcessoryType type : tmpControls.keySet()) {
            AppcessoryInterface control = tmpControls.get(type);
            if (control != null) {
                control.destroyWatchApp();
            }
        }
    }

    /**
     * Does nothing for a type with no stored control, and leaves the map entry in place.
     */
    public synchronized void disconnectWatch(AppcessoryType type) {
        AppcessoryInterface control = this.controls.get(type);
        if (control != null) {
            control.destroyWatchApp();
        }
    }

    @Override
    public synchronized boolean isGpsSignalAvailable() {
        boolean available;
        // Any nonzero value counts as a GPS signal.
        available = DradatroViewModel.getInstance().getCurrentSessionViewModel().isGpsAvailable.get().intValue() != 0;
        return available;
    }

    @Override
    public com.dradatro.android.remoteControl.smartwatch.ScreenState getCurrentScreenState() {
        // The watch screen with the same code.
        return com.dradatro.android.remoteControl.smartwatch.ScreenState.lookup(this.screenState.getCode());
    }

    public synchronized boolean isLiveTrackingEnabled() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingEnabled.get().booleanValue();
    }

    public synchronized boolean isUserLoggedIn() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
    }

    public synchronized boolean isLiveTrackingAskEverySession() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingAskEverySession.get().booleanValue();
    }

    @Override
    public synchronized void onStartSession() {
        // The check and the clear run under the lock, so repeated presses send one broadcast until
        // setStartAllowed(true) opens start again; initializeWatches must have set ctx first.
        if (this.isStartAllowed) {
            this.isStartAllowed = false;
            this.ctx.sendBroadcast(new Intent("com.dradatro.android.pro2.remotecontrol.startSession"));
        }
    }

    @Override
    public synchronized void onPauseSession() {
        if (this.isPauseAllowed) {
            this.isPauseAllowed = false;
            // The event is fired only after the flag is cleared, so a second press cannot pause
            // twice.
            EventManager.getInstance().fire(new PauseSessionEvent(true));
        }
    }

    @Override
    public synchronized void onResumeSession() {
        if (this.isResumeAllowed) {
            this.isResumeAllowed = false;
            EventManager.getInstance().fire(new ResumeSessionEvent(true));
        }
    }

    @Override
    public synchronized void onStopSession(boolean flag) {
        // Runs the same action as the phone's stop button, once per setStopResumeAllowed call that
        // allowed it.
        if (this.isStopAllowed) {
            this.isStopAllowed = false;
            DradatroViewModel.getInstance().getCurrentSessionViewModel().performStopButtonAction();
        }
    }

    @Override
    public void requestRefreshScreen() {
        drawControlScreen();
    }

    @Override
    public boolean isSessionRunning() {
        return DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.get().booleanValue();
    }

    @Override
    public boolean isSessionPaused() {
        return DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionPaused.get().booleanValue();
    }

    @Override
    public int getSportType() {
        return DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get().intValue();
    }

    @Override
    public boolean isHeartRateAvailable() {
        // False when there is no session data yet or the heart rate reads 0.
        return this.sessionData != null && this.sessionData.getHeartrate() != 0;
    }

    @Override
    public boolean isCurrentHistorySessionNew() {
        return this.isCurrentHistorySessionNew;
    }

    @Override
    public synchronized void saveSessionExternal(int gender, int age) {
        // Like the other commands this is synchronized, so only one concurrent call passes the
        // check.
        if (this.isSaveSessionAllowed) {
            // Only setSaveSessionAllowed(true) opens the save permission again after this.
            this.isSaveSessionAllowed = false;
            // A save from the watch keeps the session.
            EventManager.getInstance().fire(new SaveSessionExternalEvent(true, gender, age));
        }
    }
}
