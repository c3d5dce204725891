/*
 * Serializable snapshot of one workout moment: elapsed and accumulated totals, current readings, a
 * workout state, heart-rate zones and matching target values. It is a plain bean with no logic,
 * and every field starts at zero. Several values (currentIncline, targetSpeed, targetIncline,
 * targetClimbedDistance, targetHeartRate, currentSpeedRpm, currentResistance, currentLevel) have
 * setters but no getters, so within this class only toString reads them.
 */
package com.lf.api.model;

import java.io.Serializable;

public class StreamData implements Serializable
{

	/**
	 * No setter converts units or checks ranges, so negative or out-of-range values are stored
	 * exactly as given.
	 */
	private double elapsedSeconds;
	private double accumulatedCalories;
	private double accumulatedDistance;
	private double accumulatedClimbedDistance;
	private double currentSpeed;
	private double currentIncline;
	private double currentHeartRate;
	private double currentSpeedRpm;
	private double currentResistance;
	private double currentLevel;
	/**
	 * Stored as a raw int; this class defines no named states for it.
	 */
	private int workoutState;
	/**
	 * The explicit zero matches Java's default for int, so both zone fields start at zero whether
	 * or not they are ever set.
	 */
	private int elapsedHrZone = 0;
	/**
	 * Target counterparts of the running values above; like them, an unset target reads as 0.0.
	 */
	private double targetSeconds;
	private double targetCalories;
	private double targetDistance;
	private double targetClimbedDistance;
	private double targetSpeed;
	private double targetIncline;
	private double targetHeartRate;
	private int targetHrZone = 0;

	public double getElapsedSeconds()
	{
		return elapsedSeconds;
	}

	public void setElapsedSeconds(double elapsedSeconds)
	{
		this.elapsedSeconds=elapsedSeconds;
	}

	public double getTargetSeconds()
	{
		return targetSeconds;
	}

	public void setTargetSeconds(double targetSeconds)
	{
		this.targetSeconds=targetSeconds;
	}

	public double getAccumulatedCalories()
	{
		return accumulatedCalories;
	}

	public void setAccumulatedCalories(double accumulatedCalories)
	{
		this.accumulatedCalories=accumulatedCalories;
	}

	public double getTargetCalories()
	{
		return targetCalories;
	}

	public void setTargetCalories(double targetCalories)
	{
		this.targetCalories=targetCalories;
	}

	public double getAccumulatedDistance()
	{
		return accumulatedDistance;
	}

	public void setAccumulatedDistance(double accumulatedDistance)
	{
		this.accumulatedDistance=accumulatedDistance;
	}

	public double getTargetDistance()
	{
		return targetDistance;
	}

	public void setTargetDistance(double targetDistance)
	{
		this.targetDistance=targetDistance;
	}

	public double getAccumulatedClimbedDistance()
	{
		return accumulatedClimbedDistance;
	}

	public void setAccumulatedClimbedDistance(double accumulatedClimbedDistance)
	{
		this.accumulatedClimbedDistance=accumulatedClimbedDistance;
	}

	/**
	 * Write-only within this class; the value reaches callers only through toString.
	 */
	public void setTargetClimbedDistance(double targetClimbedDistance)
	{
		this.targetClimbedDistance=targetClimbedDistance;
	}

	public double getCurrentSpeed()
	{
		return currentSpeed;
	}

	public void setCurrentSpeed(double currentSpeed)
	{
		this.currentSpeed=currentSpeed;
	}

	public double getCurrentHeartRate()
	{
		return currentHeartRate;
	}

	public void setTargetSpeed(double targetSpeed)
	{
		this.targetSpeed=targetSpeed;

	}

	public void setCurrentIncline(double currentIncline)
	{
		this.currentIncline=currentIncline;

	}

	public void setTargetIncline(double targetIncline)
	{
		this.targetIncline=targetIncline;

	}

	public void setCurrentHeartRate(double currentHeartRate)
	{
		this.currentHeartRate=currentHeartRate;

	}

	public void setTargetHeartRate(double targetHeartRate)
	{
		this.targetHeartRate=targetHeartRate;

	}

	public void setCurrentSpeedRpm(double currentSpeedRpm)
	{
		this.currentSpeedRpm=currentSpeedRpm;

	}

	public void setCurrentResistance(double currentResistance)
	{
		this.currentResistance=currentResistance;

	}

	public void setCurrentLevel(double currentLevel)
	{
		this.currentLevel=currentLevel;

	}

	/**
	 * Builds a multi-line dump of the fields, framed by "Stream data[" and "]" and followed by
	 * three line breaks. The labels are for reading, not for parsing back.
	 */
	public String toString()
	{
		return "Stream data[\nworkoutElapseSeconds:"+elapsedSeconds+"\nworkoutElapseSeconds:"+elapsedSeconds+"\ncurrentSpeed:"+currentSpeed+"\ntargetSpeed:"+targetSpeed+"\ncurrentIncline:"+currentIncline+"\ntargetWorkoutSeconds:"+targetSeconds+"\naccumulatedCalories:"+accumulatedCalories+"\ntargetCalories:"+targetCalories+"\naccumulatedDistance:"+accumulatedDistance+"\ntargetDistance:"+targetDistance+"\naccumulatedDistanceClimbed:"+accumulatedClimbedDistance+"\ntargetDistanceClibmed:"+targetClimbedDistance+"\ncurrentHeartRate:"+currentHeartRate+"\ntargetHeartRate:"+targetHeartRate+"\ncurrentSpeedRPM:"+currentSpeedRpm+"\ncurrentResistance:"+currentResistance+"\ncurrentLevel:"+currentLevel+"\n:workoutState"+workoutState+"\nelapseHRzone:"+elapsedHrZone+"\n targetHRZone"+targetHrZone+"]\n\n\n";
	}

	public int getWorkoutState()
	{
		return workoutState;
	}

	public void setWorkoutState(int state)
	{
		workoutState=state;
	}

	public int getElapsedHrZone()
	{
		return elapsedHrZone;
	}

	/**
	 * Accepts any int, including negative values; nothing bounds it to a zone range.
	 */
	public void setElapsedHrZone(int hrzone)
	{
		elapsedHrZone=hrzone;
	}

	public int getTargetHrZone()
	{
		return targetHrZone;
	}

	public void setTargetHrZone(int targetHrZone)
	{
		this.targetHrZone=targetHrZone;
	}

}
