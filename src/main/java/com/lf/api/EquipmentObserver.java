package com.lf.api;

import com.lf.api.models.WorkoutPreset;
import com.lf.api.models.WorkoutResult;
import com.lf.api.models.WorkoutStream;

import java.util.List;

public interface EquipmentObserver {
	/* start, pause and stop events are for workout */
	
	void onStart();
	
	void onPause();
	void onResume();
	/*
	 * called when the workout is paused or resumed
	 */
	
	void onStop(); 
	/*
	 * called when the workout is stopped 
	 */

	void onFinish();
	/*
	 * called when the workout is finished
	 */
	void onReset();
	/*
	 * called when the workout is reset 
	 */
	
	void onResult(WorkoutResult result);

	void onError(Exception e);
	void onKey(byte key);
	void onSpeed(double speed);
	void onLevel(int level);
	void onHeartRate(byte hr);
	void onStream(WorkoutStream stream);
	void onButton(byte buttonId);
	void onMode(byte mode);
	void onCommand(byte cmd);
	void onCalibrate(byte notUsed);
	
	/* gives a set of preset data to display */
	List<WorkoutPreset> getPresets();
}
