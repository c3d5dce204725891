/*
 * Carries one snapshot of the phone's session, filled by CommunicationBean.createBean through the
 * setters. Metrics are held as already formatted strings, each paired where relevant with a
 * separate unit string, and the rest are the sport type and state flags. Every field is a
 * reference type, and setters that take primitives autobox into them. Any field whose setter was
 * not called therefore stays null, which is how a snapshot built without sessionData, a Context or
 * a delegate leaves those groups out. The class has no getters, and toString lists every field.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung.beans;

class CommunicationBeanPhoneData {

	private String avgHeartrate;
	private String avgPace;
	private String avgSpeed;
	private String calories;
	private String distance;
	private String duration;
	private String durationShort;
	private String elevation;
	private String elevationGain;
	private String elevationLoss;
	private String heartrate;
	private Boolean isMetric;
	private Boolean isLiveSession;
	private String maxHeartrate;
	private String maxSpeed;
	private String pace;
	private String speed;
	private String temperature;

	/**
	 * Unit labels, set by createBean only when it gets both sessionData and a Context;
	 * temperatureUnit is the toString of the formatter's result.
	 */
	private String caloriesUnit;
	private String distanceUnit;
	private String elevationUnit;
	private String heartrateUnit;
	private String speedUnit;
	private String temperatureUnit;

	/**
	 * Integer rather than int, so it is null when createBean gets no delegate; the setter stores
	 * the delegate's int sport type as given.
	 */
	private Integer sportType;

	/**
	 * State flags from the delegate, null when none was given; paused and running are separate
	 * fields, so both are sent exactly as the delegate reports them.
	 */
	private Boolean isGpsAvailable;
	private Boolean isSessionPaused;
	private Boolean isSessionRunning;
	private Boolean isHistorySessionNew;

	public void setAvgHeartrate(final String avgHeartrate) {
		this.avgHeartrate = avgHeartrate;
	}

	public void setAvgPace(final String avgPace) {
		this.avgPace = avgPace;
	}

	public void setAvgSpeed(final String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setCalories(final String calories) {
		this.calories = calories;
	}

	public void setDistance(final String distance) {
		this.distance = distance;
	}

	public void setDuration(final String duration) {
		this.duration = duration;
	}

	public void setDurationShort(final String durationShort) {
		this.durationShort = durationShort;
	}

	public void setElevation(final String elevation) {
		this.elevation = elevation;
	}

	public void setElevationGain(final String elevationGain) {
		this.elevationGain = elevationGain;
	}

	public void setElevationLoss(final String elevationLoss) {
		this.elevationLoss = elevationLoss;
	}

	public void setHeartrate(final String heartrate) {
		this.heartrate = heartrate;
	}

	/**
	 * Takes a primitive boolean, so a caller can set true or false but can never clear the field
	 * back to null.
	 */
	public void setIsMetric(final boolean isMetric) {
		this.isMetric = isMetric;
	}

	public void setIsLiveSession(final boolean isLiveSession) {
		this.isLiveSession = isLiveSession;
	}

	public void setMaxHeartrate(final String maxHeartrate) {
		this.maxHeartrate = maxHeartrate;
	}

	public void setMaxSpeed(final String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setPace(final String pace) {
		this.pace = pace;
	}

	public void setSpeed(final String speed) {
		this.speed = speed;
	}

	public void setTemperature(final String temperature) {
		this.temperature = temperature;
	}

	public void setCaloriesUnit(final String caloriesUnit) {
		this.caloriesUnit = caloriesUnit;
	}

	public void setDistanceUnit(final String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public void setElevationUnit(final String elevationUnit) {
		this.elevationUnit = elevationUnit;
	}

	public void setHeartrateUnit(final String heartrateUnit) {
		this.heartrateUnit = heartrateUnit;
	}

	public void setSpeedUnit(final String speedUnit) {
		this.speedUnit = speedUnit;
	}

	/**
	 * Stores the int as given, with no check against any range of sport types.
	 */
	public void setSportType(final int sportType) {
		this.sportType = sportType;
	}

	public void setTemperatureUnit(final String temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
	}

	public void setIsGpsAvailable(final boolean isGpsAvailable) {
		this.isGpsAvailable = isGpsAvailable;
	}

	public void setIsSessionPaused(final boolean isSessionPaused) {
		this.isSessionPaused = isSessionPaused;
	}

	public void setIsSessionRunning(final boolean isSessionRunning) {
		this.isSessionRunning = isSessionRunning;
	}

	public void setIsHistorySessionNew(final boolean isHistorySessionNew) {
		this.isHistorySessionNew = isHistorySessionNew;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, except that sportType comes before
		// temperatureUnit; a field added to the class must be added here by hand.
		return "CommunicationBeanPhoneData [avgHeartrate=" + this.avgHeartrate + ", avgPace=" + this.avgPace + ", avgSpeed=" + this.avgSpeed + ", calories=" + this.calories + ", distance=" + this.distance + ", duration=" + this.duration + ", durationShort=" + this.durationShort + ", elevation=" + this.elevation + ", elevationGain=" + this.elevationGain + ", elevationLoss=" + this.elevationLoss + ", heartrate=" + this.heartrate + ", isMetric=" + this.isMetric
				+ ", isLiveSession=" + this.isLiveSession + ", maxHeartrate=" + this.maxHeartrate + ", maxSpeed=" + this.maxSpeed + ", pace=" + this.pace + ", speed=" + this.speed + ", temperature=" + this.temperature + ", caloriesUnit=" + this.caloriesUnit + ", distanceUnit=" + this.distanceUnit + ", elevationUnit=" + this.elevationUnit + ", heartrateUnit=" + this.heartrateUnit + ", speedUnit=" + this.speedUnit + ", sportType=" + this.sportType
				+ ", temperatureUnit=" + this.temperatureUnit + ", isGpsAvailable=" + this.isGpsAvailable + ", isSessionPaused=" + this.isSessionPaused + ", isSessionRunning=" + this.isSessionRunning + ", isHistorySessionNew=" + this.isHistorySessionNew + "]";
	}
}
