/*
 * Mutable holder for one sample of live workout data, pairing current readings with their targets;
 * every setter stores its argument unchanged without range checks, and toString prints the fields
 * one per line. Several fields, such as targetSpeed, targetIncline and currentLevel, have setters
 * but no getters here, so outside code reads them only through toString.
 */
package com.lf.api.models;

public class WorkoutStream   {

	/**
	 * No unit conversion happens in this class; values are stored in whatever units the caller
	 * supplies.
	 */
	private double currentSpeed;
	private double targetSpeed;
	private double currentIncline;
	private double targetIncline;
	private double currentHeartRate;
	private double targetHeartRate;
	/**
	 * Targets default to 0.0 until set, so a reader cannot tell an unset target from a zero
	 * target.
	 */
	private double targetCalories;
	/** Current accumulated calories **/
	private double accumulatedCalories;
	/** Accumulated workout time in seconds **/
	private double workoutElapseSeconds;
	/**
	 * Accumulated values are replaced, not added to, so the caller must pass running totals.
	 */
	private double accumulatedDistance;
	private double accumulatedDistanceClimbed;
	
	private double targetDistanceClimbed;
	
	private double targetDistance;
	
	private double targetWorkoutSeconds;
	
	
	/**
	 * Kept separate from currentSpeed; setting one never changes the other.
	 */
	private double currentSpeedRPM;
	  
	private double currentResistance;
	  
	private double currentLevel;
	
	// workout state
	private int workoutState;
	
	public final double getWorkoutElapseSeconds() {
		return this.workoutElapseSeconds;
	}

	/**
	 * Takes seconds, and fractional seconds are kept because the type is double.
	 */
	public final void setWorkoutElapseSeconds(double workoutElapesTime) {
		this.workoutElapseSeconds = workoutElapesTime;
	}

	public final double getTargetWorkoutSeconds() {
		return this.targetWorkoutSeconds;
	}

	public final void setTargetWorkoutSeconds(double targetWorkoutSeconds) {
		this.targetWorkoutSeconds = targetWorkoutSeconds;
	}

	public final double getAccumulatedCalories() {
		return this.accumulatedCalories;
	}

	public final void setAccumulatedCalories(double calories) {
		this.accumulatedCalories = calories;
	}

	public final double getTargetCalories() {
		return this.targetCalories;
	}

	public final void setTargetCalories(double targetCalories) {
		this.targetCalories = targetCalories;
	}

	public final double getAccumulatedDistance() {
		return this.accumulatedDistance;
	}

	public final void setAccumulatedDistance(double accumulatedDistance) {
		this.accumulatedDistance = accumulatedDistance;
	}

	public final double getTargetDistance() {
		return this.targetDistance;
	}

	public final void setTargetDistance(double targetDistance) {
		this.targetDistance = targetDistance;
	}

	public final double getAccumulatedDistanceClimbed() {
		return this.accumulatedDistanceClimbed;
	}

	public final void setAccumulatedDistanceClimbed(double accumulatedDistanceClimbed) {
		this.accumulatedDistanceClimbed = accumulatedDistanceClimbed;
	}

	public final void setTargetDistanceClimbed(double targetDistanceClimbed) {
		this.targetDistanceClimbed = targetDistanceClimbed;
	}

	public final double getCurrentSpeed() {
		return this.currentSpeed;
	}

	public final void setCurrentSpeed(double speed) {
		this.currentSpeed = speed;
	}

	public final void setTargetSpeed(double targetSpeed) {
		this.targetSpeed = targetSpeed;
	}

	public final void setCurrentIncline(double incline) {
		this.currentIncline = incline;
	}

	public final void setTargetIncline(double targetIncline) {
		this.targetIncline = targetIncline;
	}

	public final double getCurrentHeartRate() {
		return this.currentHeartRate;
	}

	public final void setCurrentHeartRate(double heartRate) {
		this.currentHeartRate = heartRate;
	}

	public final void setTargetHeartRate(double targetHeartRate) {
		this.targetHeartRate = targetHeartRate;
	}

	/**
	 * Values use Double's default formatting, e.g. 12.5 or 0.0, and the text ends with three
	 * newlines.
	 */
	public String toString() {
		return "Stream data[\n" +
					"workoutElapseSeconds:" + workoutElapseSeconds + "\n" +
					"workoutElapseSeconds:" + workoutElapseSeconds + "\n" +
					"currentSpeed:" + currentSpeed + "\n" +
					"targetSpeed:" + targetSpeed + "\n" +
					"currentIncline:" + currentIncline + "\n" +
					"targetWorkoutSeconds:" + targetWorkoutSeconds + "\n" +
					"accumulatedCalories:" + accumulatedCalories + "\n" +
					"targetCalories:" + targetCalories + "\n" +
					"accumulatedDistance:" + accumulatedDistance + "\n" +
					"targetDistance:" + targetDistance + "\n" +
					"accumulatedDistanceClimbed:" + accumulatedDistanceClimbed + "\n" +
					"targetDistanceClibmed:" + targetDistanceClimbed + "\n" +
					"currentHearRate:" + currentHeartRate + "\n" +
					"targetHeartRate:" + targetHeartRate + "\n" +
					"currentSpeedRPM:" + currentSpeedRPM + "\n" +
					"currentResistance:" + currentResistance + "\n" +
					"currentLevel:" + currentLevel + "\n" +
					":workoutState" + workoutState + "]\n\n\n";
	}

	public final void setCurrentSpeedRPM(double currentSpeedRPM) {
		this.currentSpeedRPM = currentSpeedRPM;
	}

	public final void setCurrentResistance(double currentResistance) {
		this.currentResistance = currentResistance;
	}

	public final void setCurrentLevel(double currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * Any int is accepted; this class defines and checks no state values.
	 */
	public final void setWorkoutState(int workoutState) {
		this.workoutState = workoutState;
	}

}
