package com.lf.api;

import com.lf.api.model.StreamData;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;

import java.util.List;

public interface ApiListener {
	/**
	 * Called to notify connection request is made
	 */
    public void onConnection();

    /**
     *  Called when the device is connected
     */
    public void onConnected();
    
    /**
     *  Called when the device is disconnected
     */
    public void onDisconnected();

    /**
     *  Called when the API is successfully initialized
     */
    public void onInit();

    public void onShowConsoleMessageAckReceived(boolean success);
    
    public void onSetWorkoutThrAckReceived(boolean succeed);
    public void onSetWorkoutWattsAckReceived(boolean succeed);
    public void onSetWorkoutInclineAckReceived(boolean succeed);
    public void onSetWorkoutLevelAckReceived(boolean succeed);

    public void onConsoleUnitsReceived(byte units);
    public void onConsoleMaxTimeReceived(int maxTimeInSeconds);
    public void onConsoleMaxInclineReceived(double maxIncline);

    public void onStreamReceived(StreamData sd);

    /**
     * Called to notify the user has resumed from workout pause status
     */
    public void onWorkoutResume();
    
    /**
     * Called when the result of the workout is received
     * @param workoutData the received workout data
     */
    public void onWorkoutResultReceived(WorkoutSummary workoutData);
    
    /**
     * Called to notify the user has paused the workout
     */
    public void onWorkoutPaused();
    
    /**
     * Called when an automatic login is requested
     */
    public void onAutoLoginRequest();

    /**
     * Called when workout presets are to be sent
     * @return List of workout presets
     */
    public List<WorkoutPreset> onSendingWorkoutPreset();
    
    public void onWorkoutPresetSent(int id);

    /**
     * Called when display settings are requested
     */
    public void onDisplaySettingsRequest();

    /**
     * Called when an error occurred
     */
    public void onError(Exception e);
}
