/*
 * Holds a flat set of session totals for building a social media post: single values only, with no
 * traces, zones or sensor data. Every field is a boxed type, so any of them may be null when the
 * sender leaves it out, and reading one into a primitive unboxes it and throws
 * NullPointerException in that case. The names match the totals of RunSessionUploadRequest. That
 * request keeps its top speed and step count inside its speed and step traces rather than as plain
 * fields.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * The session values a social media post shows.
 */
public class PostSportSessionRequestData {
	private Integer sportTypeId;
	private Long startTime;
	private Long endTime;
	private Integer distance;
	private Integer duration;
	private Integer pause;
	private Integer calories;
	private Integer elevationGain;
	private Integer elevationLoss;
	/**
	 * maxSpeed is the only decimal value; the others are Integer, except the two times, which are
	 * Long.
	 */
	private Float maxSpeed;
	private Integer totalSteps;


	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}


	public Long getStartTime() {
		return startTime;
	}


	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}


	public Long getEndTime() {
		return endTime;
	}


	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}


	public Integer getDistance() {
		return distance;
	}


	public void setDistance(Integer distance) {
		this.distance = distance;
	}


	public Integer getDuration() {
		return duration;
	}


	public void setDuration(Integer duration) {
		this.duration = duration;
	}


	public Integer getPause() {
		return pause;
	}


	public void setPause(Integer pause) {
		this.pause = pause;
	}


	public Integer getCalories() {
		return calories;
	}


	public void setCalories(Integer calories) {
		this.calories = calories;
	}


	public Integer getElevationGain() {
		return elevationGain;
	}


	public void setElevationGain(Integer elevationGain) {
		this.elevationGain = elevationGain;
	}


	public Integer getElevationLoss() {
		return elevationLoss;
	}


	public void setElevationLoss(Integer elevationLoss) {
		this.elevationLoss = elevationLoss;
	}


	public Float getMaxSpeed() {
		return maxSpeed;
	}


	public void setMaxSpeed(Float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}


	public Integer getTotalSteps() {
		return totalSteps;
	}


	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
	}
}
