/*
 * Turns taps on the session notification's action buttons into remote-control events on the
 * default EventBus, and ignores any other action. Stop first closes open system dialogs, then
 * posts a stop event. Pause/resume reads the shared session model and posts whichever event flips
 * its current state.
 */
package com.dradatro.android.remoteControl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.events.bolt.remoteControl.RCPauseEvent;
import com.dradatro.android.events.bolt.remoteControl.RCResumeEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;

import org.greenrobot.eventbus.EventBus;

public class SessionNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_STOP_SESSION.equals(action)) {
            // Collapses open system dialogs, such as the notification shade, before the stop event
            // is posted.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            EventBus.getDefault().post(new RCStopEvent(false, false));
        } else if (ACTION_PAUSE_RESUME_SESSION.equals(action)) {
            CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
            // One button serves both roles, so the event is picked from the current state: a
            // paused session gets a resume, and anything else gets a pause.
            if (currentSessionModel.isPaused()) {
                EventBus.getDefault().post(new RCResumeEvent());
            } else {
                EventBus.getDefault().post(new RCPauseEvent());
            }
        }
    }

    public static final String ACTION_STOP_SESSION = "SessionNotificationReceiver.STOP";
    public static final String ACTION_PAUSE_RESUME_SESSION = "SessionNotificationReceiver.PAUSE_RESUME";
}
