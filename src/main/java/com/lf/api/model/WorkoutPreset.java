/*
 * Describes a stored workout preset built from a JSON object: id, name, equipment, unit flag,
 * time, level, goal, device types and file names. Parsing is tolerant and every key is optional.
 * Failures are logged rather than thrown, so a preset may be only partly filled.
 */
package com.lf.api.model;

import android.widget.EditText;

import com.lf.api.controller.usb.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPreset
{
	private int workoutId;
	private String workoutName;
	private String equipment;
	private int unit;
	private double time;
	private double level;
	private int goal;
	private int[] deviceType;
	private String filename;
	private String presetFile;
	
	/**
	 * Fields set before a parse error keep their values; the rest stay at Java defaults (0, 0.0 or
	 * null).
	 */
	public WorkoutPreset(JSONObject json)
	{
		try
		{
			parseJson(json);
		}
		catch (Exception e)
		{
			DebugLog.getInstance((EditText) null).log("error json parse");
			e.printStackTrace();
		}
	}

	public WorkoutPreset()
	{}

	private void parseJson(JSONObject json) throws JSONException
	{
		if (json.has("workoutId"))
			setWorkoutId(json.getInt("workoutId"));
		if (json.has("workoutName"))
			setWorkoutName(json.getString("workoutName"));
		if (json.has("equipment"))
			setEquipment(json.getString("equipment"));
		// Only the exact string "I" maps to 1; any other text, such as "M" or "i", maps to 0.
		if (json.has("unit"))
			setUnit(json.getString("unit").equals("I") ? 1 : 0);
		if (json.has("time"))
			setTime(json.getDouble("time"));
		if (json.has("level"))
			setLevel(json.getDouble("level"));
		if (json.has("goal"))
			setGoal(json.getInt("goal"));
		
		// Device types parse in their own try block, so a malformed array is ignored and filename
		// and presetFile are still read. On failure deviceType keeps its earlier value, because
		// setDeviceType runs only after the loop completes.
		try
		{
			if (json.has("deviceType"))
			{
				JSONArray list_deviceType=json.getJSONArray("deviceType");
				int[] list=new int[list_deviceType !=null ? list_deviceType.length() : 0];
				for (int k=0; k < list.length; k++)
				{
					list[k]=list_deviceType.getInt(k);
				}
				setDeviceType(list);
			}
		}
		catch(Exception e){}
		if (json.has("filename"))
			setFilename(json.getString("filename"));
		if (json.has("presetFile"))
			setPresetFile(json.getString("presetFile"));
	}

	public void setWorkoutId(int workoutId)
	{
		this.workoutId=workoutId;
	}

	public String getWorkoutName()
	{
		return workoutName;
	}

	public void setWorkoutName(String workoutName)
	{
		this.workoutName=workoutName;
	}

	public void setEquipment(String equipment)
	{
		this.equipment=equipment;
		
	}

	public void setUnit(int i)
	{
		this.unit=i;
		
	}

	public void setTime(double d)
	{
		this.time=d;
		
	}

	public void setLevel(double d)
	{
		this.level=d;
		
	}

	public void setGoal(int i)
	{
		this.goal=i;
		
	}

	public void setDeviceType(int[] list)
	{
		this.deviceType=list;
		
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename=filename;
	}

	public String getPresetFile()
	{
		return presetFile;
	}

	public void setPresetFile(String presetFile)
	{
		this.presetFile=presetFile;
	}

	/**
	 * deviceType and presetFile are left out of this text.
	 */
	public String toString()
	{
		return "_workoutId"+workoutId+"\n_workoutName"+workoutName+"\n_equipment"+equipment+"\n_unit"+unit+"\n_time"+time+"\n_level"+level+"\n_level"+goal+"\n_fileName"+filename+"\n";
	}


}
