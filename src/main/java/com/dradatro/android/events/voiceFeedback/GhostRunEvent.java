/*
 * Builds one spoken ghost-race message per instance through static factories. The constructor is
 * private, so every event carries a type and only the fields that type uses. The other fields keep
 * their defaults, so a reader should switch on getType before reading any value. For example,
 * createTakeOverEvent(true) gives type TAKE_OVER with userLead true, while far and
 * opponentGotFaster stay false and goalcompletionStatus stays 0.
 */
package com.dradatro.android.events.voiceFeedback;

/**
 * What voice feedback says during a race against a recorded run (the ghost): the goal progress
 * in quarters, the opponent catching up (far or near), a position update and a take-over.
 */
public class GhostRunEvent {

    private Type type;

    private int goalcompletionStatus;

    private boolean far;

    /**
     * Set only by position-update and take-over events. Elsewhere it is false, which reads the
     * same as the opponent leading.
     */
    private boolean userLead;

    private boolean opponentGotFaster;

    public Type getType() {
        return type;
    }

    public int getGoalcompletionStatus() {
        return goalcompletionStatus;
    }

    public boolean isFar() {
        return far;
    }

    public boolean isUserLead() {
        return userLead;
    }

    public boolean isOpponentGotFaster() {
        return opponentGotFaster;
    }

    public enum Type {
        OPPONENT_FINISHED, GOAL_COMPLETION, OPPONENT_CATCHES_UP, OPPONENT_POSITION_UPDATE, TAKE_OVER
    }

    private GhostRunEvent(Type type) {
        this.type = type;
    }

    /**
     * Sets the type only; every value field stays at its default.
     */
    public static GhostRunEvent createOponentFinishedEvent() {
        return new GhostRunEvent(Type.OPPONENT_FINISHED);
    }

    public static GhostRunEvent createGoalCompletionEvent(int goalcompletionStatus) {
        GhostRunEvent event = new GhostRunEvent(Type.GOAL_COMPLETION);
        event.goalcompletionStatus = goalcompletionStatus;
        return event;
    }

    public static GhostRunEvent createOponentCatchesUpEvent(boolean far) {
        GhostRunEvent event = new GhostRunEvent(Type.OPPONENT_CATCHES_UP);
        event.far = far;
        return event;
    }

    public static GhostRunEvent createOpponentPositionUpdateEvent(boolean userLead, boolean opponentGotFaster) {
        GhostRunEvent event = new GhostRunEvent(Type.OPPONENT_POSITION_UPDATE);
        event.userLead = userLead;
        event.opponentGotFaster = opponentGotFaster;
        return event;
    }

    public static GhostRunEvent createTakeOverEvent(boolean userLead) {
        GhostRunEvent event = new GhostRunEvent(Type.TAKE_OVER);
        event.userLead = userLead;
        return event;
    }
}
