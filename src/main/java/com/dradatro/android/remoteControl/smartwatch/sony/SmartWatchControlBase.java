/*
 * Shared base for the Sony watch controls: it links the control to the app's RemoteControlManager
 * and turns touch releases into session commands. When not connected, onStart brings StartActivity
 * forward if the app is in the background, then checks every SPLASH_SCREEN_TIME ms until the app
 * is in the foreground. At that point onConnectionEstablished stores the delegate, registers this
 * control and asks for a screen refresh. Subclasses share delegate, isConnected, retries and the
 * size fields, draw the screens and report their watch version and appcessory type, while
 * onDestroy cancels pending checks and unregisters the control.
 */
package com.dradatro.android.remoteControl.smartwatch.sony;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.List;

public abstract class SmartWatchControlBase extends ControlExtension implements AppcessoryInterface {

    public enum SmartWatchVersion {
        SMARTWATCH, SMARTWATCH_TWO
    }

    /**
     * Each run checks once and on failure counts a retry and posts a new instance; starting from 0
     * retries, the checks run at 1.5, 3, 4.5, 6 and 7.5 s, and the fifth failure stops polling.
     */
    private class ConnectionRunnable implements Runnable {

        @Override
        public void run() {
            try {
                if (ApplicationStatus.getInstance().isAppRunningInForeground(mContext)) {
                    RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
                    onConnectionEstablished(remoteControlManager);
                } else {
                    retries++;
                    if (retries >= MAX_CONNECTION_RETRIES) {
                        return;
                    }
                    handler.postDelayed(new ConnectionRunnable(), SPLASH_SCREEN_TIME);
                }
            } catch (Exception e) {
                // An exception is logged and no further check is posted.
                Log.e("dradatro", e.getMessage(), e);
            }
        }
    }

    protected static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    protected static final int SPLASH_SCREEN_TIME = 1500;

    protected static final int MAX_CONNECTION_RETRIES = 5;

    protected static final String LOG_TAG = "SmartWatch";

    /**
     * Counts failed foreground checks; nothing in this class sets it back, while
     * DradatroControlSmartWatch clears it in reset().
     */
    protected int retries = 0;

    /**
     * Time of the last accepted touch release; starting at 0, the first release always passes the
     * 500 ms check.
     */
    private long timestamp;

    protected AppcessoryCommunicationDelegate delegate;

    protected int width;
    protected int height;

    /**
     * Set when a delegate is attached and cleared in onDestroy; onStart starts a connection
     * attempt only while it is false.
     */
    protected boolean isConnected = false;

    protected Handler handler;
    
    public abstract SmartWatchVersion getSmartWatchVersion();

    public abstract void reset();

    protected abstract AppcessoryType getAppcessoryType();

    public SmartWatchControlBase(final Context context, final String hostAppPackageName) {
        super(context, hostAppPackageName);
        // Handler() binds to the looper of the constructing thread, so the connection checks run
        // on that thread.
        handler = new Handler();
    }

    protected void establishConnection() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext is not an activity; the first
            // check is posted either way, so an app already in the foreground connects after one
            // delay.
            if (!ApplicationStatus.getInstance().isAppRunningInForeground(mContext)) {
                Intent intent = new Intent(mContext, StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            ConnectionRunnable connectionRunnable = new ConnectionRunnable();
            handler.postDelayed(connectionRunnable, SPLASH_SCREEN_TIME);
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            if (!isConnected) {
                establishConnection();
            }
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (delegate == null) {
                return;
            }
            // Resuming on the watch asks the app to send the current screen again; before a
            // connection there is no one to ask.
            delegate.requestRefreshScreen();
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            isConnected = false;
            // Removing all callbacks stops a pending connection check from attaching a delegate to
            // a destroyed control.
            handler.removeCallbacksAndMessages(null);
            if (delegate == null) {
                return;
            }

            delegate.removeControl(getAppcessoryType());
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        try {
            super.onTouch(event);

            // 2: the finger was released
            if (event.getAction() == 2) {
                long ts = System.currentTimeMillis();
                // Releases closer than 500 ms are dropped: after one accepted at 1000 ms, one at
                // 1300 ms is ignored and one at 1600 ms is accepted.
                if (ts - timestamp > 500) {
                    timestamp = ts;

                    // The vibration confirms every accepted release, even when no delegate is
                    // attached yet.
                    startVibrator(100, 100, 1);
                    if (delegate == null) {
                        return;
                    }

                    switch (delegate.getCurrentScreenState()) {
                        case MAIN:
                            DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus
                                    .getInstance().getProjectConfiguration();
                            // A tap on the main screen starts a session only when the smartwatch
                            // feature is both available and unlocked; otherwise it does nothing.
                            if (configuration.isSmartwatchFeatureAvailable() && configuration.isSmartwatchFeatureUnlocked()) {
                                delegate.onStartSession();
                            }
                            break;
                        case MAIN_SESSION_RUNNING:
                            delegate.onPauseSession();
                            break;
                        case MAIN_SESSION_PAUSED:
                            switch (getSmartWatchVersion()) {
                                case SMARTWATCH:
                                    // A release on the right half stops the session and one on the
                                    // left half resumes it; with a width of 128, x 65 stops and x
                                    // 64 resumes.
                                    if (event.getX() > (width / 2)) {
                                        delegate.onStopSession(false);
                                    } else {
                                        delegate.onResumeSession();
                                    }
                                    break;
                                case SMARTWATCH_TWO:
                                    // The second watch splits the screen into top and bottom, and
                                    // after stopping it also calls reset().
                                    if (event.getY() > (height / 2)) {
                                        delegate.onStopSession(false);
                                        reset();
                                    } else {
                                        delegate.onResumeSession();
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void onConnectionEstablished(AppcessoryCommunicationDelegate connection) {
        // A null connection leaves isConnected false, so the next onStart tries again.
        if (connection == null) {
            return;
        }

        try {
            isConnected = true;
            delegate = connection;
            // Registering under getAppcessoryType lets onDestroy remove the same entry; the
            // refresh then asks the app for the current screen.
            delegate.addControl(getAppcessoryType(), this);
            delegate.requestRefreshScreen();
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() {
        try {
            // Disconnecting and destroying the watch app both end the control through the
            // library's stopRequest.
            stopRequest();
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    @Override
    public void destroyWatchApp() {
        try {
            stopRequest();
        } catch (Exception e) {
            Log.e("dradatro", e.getMessage(), e);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Text, image, alive and vibration messages are ignored in this class.
     */
    @Override
    public void publishText(String text) {
    }

    @Override
    public void publishImage(byte[] imageData) {
    }

    @Override
    public void publishAlive(long timestamp) {
    }

    @Override
    public void publishVibration(List<VibrationPattern> vibrationPatterns, int time) {
    }
}
