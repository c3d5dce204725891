/*
 * Answers the ConsoleListener callbacks with a warning-level log line tagged with the concrete
 * class's name, so subclasses override only the events they act on. None of these methods changes
 * state or talks back to the console. The only one with a return value, the workout preset
 * request, returns null. The data observer and the session listener replace the stream, connection
 * and error handling.
 */
package com.dradatro.android.lifefitness;

import com.lf.api.ConsoleListener;
import com.lf.api.model.StreamData;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;
import com.dradatro.android.logging.LoggerFacade;

import java.util.List;

/**
 * Default listener for LifeFitness callbacks.
 */
public abstract class LifeFitnessDefaultListener implements ConsoleListener {

    /**
     * Set once per instance from the runtime class, so a subclass logs under its own name rather
     * than this class's.
     */
    protected final String LIFE_FITNESS_TAG;

    public LifeFitnessDefaultListener() {
        String tempTag = getClass().getSimpleName();
        // getSimpleName returns an empty string for an anonymous class, such as the
        // WorkoutSessionListener subclass built in LifeFitnessManager, so such instances log under
        // the fallback tag.
        LIFE_FITNESS_TAG = (tempTag == null || tempTag.length() == 0) ? "LF_anonym" : tempTag;
    }

    @Override
    public List<WorkoutPreset> onSendingWorkoutPreset() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onSendingWorkoutPreset");
        // Null rather than an empty list. WorkoutSessionListener overrides this to return an
        // actual list.
        return null;
    }

    @Override
    public void onInit() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onInit");
    }

    @Override
    public void onConnection() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onConnection");
    }

    @Override
    public void onAutoLoginRequest() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onAutoLoginRequest");
    }

    @Override
    public void onConsoleMaxInclineReceived(double maxIncline) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onConsoleMaxInclineRecieved:" + maxIncline);
    }

    @Override
    public void onConsoleMaxTimeReceived(int maxTime) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onConsoleMaxTimeReceived: " + maxTime);
    }

    @Override
    public void onConsoleUnitsReceived(byte units) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onConsoleUnitsReceived:" + units);
    }

    @Override
    public void onDisplaySettingsRequest() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onDisplaySettingsRequest:");
    }

    @Override
    public void onSetWorkoutInclineAckReceived(boolean ack) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onSetWorkoutInclineAckReceived:" + ack);
    }

    @Override
    public void onSetWorkoutLevelAckReceived(boolean ack) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onSetWorkoutLevelAckReceived:" + ack);
    }

    @Override
    public void onSetWorkoutThrAckReceived(boolean ack) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onSetWorkoutThrAckReceived:" + ack);
    }

    @Override
    public void onSetWorkoutWattsAckReceived(boolean ack) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onSetWorkoutWattsAckReceived:" + ack);
    }

    @Override
    public void onShowConsoleMessageAckReceived(boolean ack) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onShowConsoleMessageAckReceived:" + ack);
    }

    @Override
    public void onWorkoutPresetSent(int num) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onWorkoutPresetSent:" + num);
    }

    @Override
    public void onConnected() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onConnected");
    }

    @Override
    public void onWorkoutResultReceived(WorkoutSummary workout) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onWorkoutResultReceived:" + workout);
    }

    @Override
    public void onStreamReceived(StreamData stream) {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onStreamReceived:" + stream);
    }

    @Override
    public void onDisconnected() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onDisconnected");
    }

    @Override
    public void onError(Exception error) {
        // Logs only the event name and drops the exception. Both subclasses here override this to
        // log the exception itself.
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onError");
    }

    @Override
    public void onWorkoutPaused() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onWorkoutPaused");
    }

    @Override
    public void onWorkoutResume() {
        LoggerFacade.warning(LIFE_FITNESS_TAG, "onWorkoutResume");
    }
}
