/*
 * Builds a workout preset from a JSON object, reading each known key only when it is present, so
 * absent keys keep Java defaults of 0, 0.0 or null. Parse failures are logged, and the fields read
 * before the failure keep their values.
 */
package com.lf.api.models;

import android.widget.EditText;

import com.lf.api.controller.usb.LogWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPreset {
	
	private int workoutId;
	private String workoutName;
	private String equipment;
	private int unit;
	private double time;
	private double level;
	private int goal;
	private int[] deviceTypes;
	
	private String fileName;
	private String presetFile;
	
	public WorkoutPreset(JSONObject json){
		try {
			parseJson(json);
		} catch (Exception e) {
			// A JSONException stops parseJson at the failing key, so every key after it keeps its
			// default.
			LogWriter.getInstance((EditText) null).log("error json parse");
			e.printStackTrace();
		}
	}

	public WorkoutPreset() {}
	
	private void parseJson(JSONObject obj) throws JSONException {
		if(obj.has("workoutId"))
			workoutId = obj.getInt("workoutId");
		
		if(obj.has("workoutName"))
			workoutName = obj.getString("workoutName");
		
		if(obj.has("equipment"))
			equipment = obj.getString("equipment");
		
		if(obj.has("unit"))
			unit = obj.getString("unit").equals("I")?1:0;
		
		if(obj.has("time"))
			time = obj.getDouble("time");
		
		if(obj.has("level"))
			level = obj.getDouble("level");
		
		if(obj.has("goal"))
			goal = obj.getInt("goal");
		
		// Errors while reading the device type array are swallowed here, so deviceTypes stays null
		// and parsing still goes on to filename and presetFile.
		try {
			if(obj.has("deviceType")) {
				JSONArray deviceTypeArray = obj.getJSONArray("deviceType");
				int len = deviceTypeArray!=null?deviceTypeArray.length():0;
				int[] dT = new int[len];
				for (int j=0; j<len; j++) {
					dT[j] = deviceTypeArray.getInt(j);
				}
				deviceTypes = dT;
			}
		} catch (Exception e) {}
		
		if(obj.has("filename"))
			this.fileName = obj.getString("filename");
		
		if(obj.has("presetFile"))
			this.presetFile = obj.getString("presetFile");
		
	}
	
	public final String getWorkoutName() {
		return this.workoutName;
	}

	public final String getFileName() {
		return this.fileName;
	}
	
	public final String getPresetFile() {
		return presetFile;
	}
	
	@Override
	public String toString() {
		// Labels have no separator before their values, e.g. "_workoutId7"; deviceTypes and
		// presetFile are not included.
		return "" +
				"_workoutId" + workoutId + "\n" +
				"_workoutName" + workoutName + "\n" +
				"_equipment" + equipment + "\n" +
				"_unit" + unit + "\n" +
				"_time" + time + "\n" +
				"_level" + level + "\n" +
				"_level" + goal + "\n" +
				"_fileName" + fileName + "\n";
	}
	
}
