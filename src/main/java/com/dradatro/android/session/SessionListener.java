/*
 * Base for session lifecycle callbacks: each hook is an empty default, so subclasses override only
 * the start, completion, pause, resume and elapsed-time events they need.
 */
package com.dradatro.android.session;

import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;

public abstract class SessionListener {

    public void onSessionStarted(SessionStartedEvent event) {

    }

    public void onSessionCompleted(SessionCompletedEvent event) {

    }

    public void onPause(boolean dueToError) {

    }

    public void onResume(boolean fromError) {

    }

    public void onSessionTimeChanged(SessionTimeEvent event) {

    }
}
