package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;

/**
 * Asks voice feedback to speak one command, or to stop it; the guard period (seconds) keeps the
 * same command from being repeated sooner.
 */
public class VoiceFeedbackEvent extends Event {

    private String command;

    private boolean stopped;

    private int guardPeriod;

    public VoiceFeedbackEvent(String command, int guardPeriod) {
        super(2);
        this.command = command;
        this.guardPeriod = guardPeriod;
    }

    public VoiceFeedbackEvent(String command, boolean stopped, int guardPeriod) {
        super(2);
        this.command = command;
        this.stopped = stopped;
        this.guardPeriod = guardPeriod;
    }

    public String getCommand() {
        return command;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getGuardPeriod() {
        return guardPeriod;
    }
}
