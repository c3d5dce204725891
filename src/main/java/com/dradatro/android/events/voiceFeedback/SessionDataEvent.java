package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.WorkoutType;

/**
 * Asks voice feedback to speak: either the values of a SessionData or one command (a clip name,
 * or a file path when it is a full command). A command on its own is a notification, spoken
 * whatever the settings say; a forced event is spoken even while another is playing. A listener
 * learns when the command has been played.
 */
public class SessionDataEvent extends Event {

    private SessionData sessionData;

    private String command;

    private boolean fullCommand;

    private boolean forced;

    private boolean demo;

    private WorkoutType.SubType subType;

    private int timeDifference;

    private VoiceFeedbackListener voiceFeedbackListener;

    public SessionDataEvent(SessionData sessionData) {
        super(2);
        this.sessionData = sessionData;
    }

    public SessionDataEvent(SessionData sessionData, boolean forced) {
        super(2);
        this.sessionData = sessionData;
        this.forced = forced;
    }

    public SessionDataEvent(String command) {
        super(2);
        this.command = command;
    }

    public SessionDataEvent(String command, boolean fullCommand) {
        super(2);
        this.command = command;
        this.fullCommand = fullCommand;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public SessionData getData() {
        return sessionData;
    }

    public String getCommand() {
        return command;
    }

    public String getCommandName() {
        return command;
    }

    public String getText() {
        return command;
    }

    public boolean isFullCommand() {
        return fullCommand;
    }

    public boolean isCommandWithFullPath() {
        return fullCommand;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isForce() {
        return forced;
    }

    public boolean isPriority() {
        return forced;
    }

    public boolean isDemo() {
        return demo;
    }

    public WorkoutType.SubType getSubType() {
        return subType;
    }

    public int getTimeDifference() {
        return timeDifference;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setSubType(WorkoutType.SubType subType) {
        this.subType = subType;
    }

    public void setTimeDifference(int timeDifference) {
        this.timeDifference = timeDifference;
    }

    public void setVoiceFeedbackListener(VoiceFeedbackListener voiceFeedbackListener) {
        this.voiceFeedbackListener = voiceFeedbackListener;
    }

    public interface VoiceFeedbackListener {
        void onVoiceFeedbackPlayed();
    }

    public void setIsDemo(boolean demo) {
        this.demo = demo;
    }

    public boolean isNotification() {
        return sessionData == null && command != null;
    }

    /**
     * Called by voice feedback once the event has been spoken.
     */
    public void onVoiceFeedbackPlayed() {
        if (voiceFeedbackListener != null) {
            voiceFeedbackListener.onVoiceFeedbackPlayed();
        }
    }

    public void notifyCommandPlayed() {
        onVoiceFeedbackPlayed();
    }
}
