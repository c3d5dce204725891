/*
 * Declares the callbacks an implementer supplies to hear about a console: connection lifecycle,
 * errors, pause and resume, streamed data, workout results, console limits and units, and success
 * flags acknowledging workout, message and preset commands.
 */
package com.lf.api;

import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;
import com.lf.api.model.StreamData;

import java.util.List;

public interface ConsoleListener {
	public void onInit();
	public void onConnected();
	public void onConnection();
	public void onDisconnected();
	public void onError(Exception e);
	public void onWorkoutPaused();
	public void onWorkoutResume();
	public void onStreamReceived(StreamData data);
	public void onWorkoutResultReceived(WorkoutSummary ws);
	public void onConsoleMaxInclineReceived(double maxIncline);
	public void onConsoleMaxTimeReceived(int maxTime);
	public void onConsoleUnitsReceived(byte unit);
	public void onDisplaySettingsRequest();
	public void onAutoLoginRequest();
	public void onSetWorkoutThrAckReceived(boolean success);
	public void onSetWorkoutWattsAckReceived(boolean success);
	public void onSetWorkoutInclineAckReceived(boolean success);
	public void onSetWorkoutLevelAckReceived(boolean success);

	public void onShowConsoleMessageAckReceived(boolean success);

	/**
	 * The only callback that returns a value, so the implementer supplies the list of presets
	 * rather than only being notified.
	 */
	public List<WorkoutPreset> onSendingWorkoutPreset();

	public void onWorkoutPresetSent(int status);
	
}
