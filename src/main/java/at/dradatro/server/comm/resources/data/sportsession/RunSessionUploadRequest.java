/*
 * Holds everything a client sends when uploading a finished run session: timing, distance,
 * duration, sport type, speed, a GPS trace as one string, calories, and nested heart rate, step
 * rate, additional info, extended and gamification data. Every field is a boxed type or object
 * reference that stays null until its setter is called, and no method checks one field against
 * another or derives one from another. Only getGpsTraceStringLength computes anything, and
 * toString uses it so that the text carries the trace's length instead of the trace itself.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import at.dradatro.server.comm.resources.data.gamification.GamificationData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;

public class RunSessionUploadRequest {
	/**
	 * the start time of the session.
	 */
	private Long startTime;

	/**
	 * End of the session, stored as given; the class does not compare it with startTime or check
	 * it against duration and pause.
	 */
	private Long endTime;

	/**
	 * the distance
	 */
	private Integer distance;

	/**
	 * the duration
	 */
	private Integer duration;

	/**
	 * the type of the session
	 */
	private Integer sportTypeId;

	/**
	 * the old session id on the device.
	 */
	private Integer oldSessionId;

	/**
	 * the max speed
	 */
	private Float maxSpeed;

	/**
	 * the gps trace as string.
	 */
	private String gpsTrace;

	/**
	 * the pause between the start and end.
	 */
	private Integer pause;

	/**
	 * the calories burned
	 */
	private Integer calories;

	/**
	 * the avg + max heart rate
	 */
	private AvgMaxTraceData heartRateData;

	/**
	 * the avg + max number of steps made per minute.
	 */
	private StepTraceData stepRateData;

	/**
	 * extended data
	 */
	private AdditionalInfoRequest additionalInfoData;

	/**
	 * extended, requested, sport session data
	 */
	private ExtendedSportSessionData extendedData;

	/**
	 * the gamification data
	 */
	private GamificationData gamification;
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
	public Integer getSportTypeId() {
		return sportTypeId;
	}
	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}
	public Integer getOldSessionId() {
		return oldSessionId;
	}
	public void setOldSessionId(Integer oldSessionId) {
		this.oldSessionId = oldSessionId;
	}
	public Float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(Float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public String getGpsTrace() {
		return gpsTrace;
	}
	public void setGpsTrace(String gpsTrace) {
		this.gpsTrace = gpsTrace;
	}
	public void setPause(Integer pause) {
		this.pause = pause;
	}
	public Integer getPause() {
		return pause;
	}
	public void setCalories(Integer calories) {
		this.calories = calories;
	}
	public Integer getCalories() {
		return calories;
	}
	
	
	/**
	 * Returns 0 when no trace is set instead of throwing, and otherwise the String length in
	 * UTF-16 chars; a trace such as "48.1,16.3" gives 9.
	 */
	public int getGpsTraceStringLength(){
		return gpsTrace == null ? 0 : gpsTrace.length();
	}
	public AvgMaxTraceData getHeartRateData() {
		return heartRateData;
	}

	public void setHeartRateData(AvgMaxTraceData heartRateData) {
		this.heartRateData = heartRateData;
	}

	public StepTraceData getStepRateData() {
		return stepRateData;
	}

	public void setStepRateData(StepTraceData stepRateData) {
		this.stepRateData = stepRateData;
	}

	public AdditionalInfoRequest getAdditionalInfoData() {
		return additionalInfoData;
	}

	public void setAdditionalInfoData(AdditionalInfoRequest additionalInfoData) {
		this.additionalInfoData = additionalInfoData;
	}

	public void setExtendedData(ExtendedSportSessionData extendedData) {
		this.extendedData = extendedData;
	}

	public ExtendedSportSessionData getExtendedData() {
		return extendedData;
	}

	

	public GamificationData getGamification() {
		return gamification;
	}

	public void setGamification(GamificationData gamification) {
		this.gamification = gamification;
	}

	/**
	 * Prints the scalar fields and the nested heart rate, step rate and additional info parts, but
	 * not extendedData or gamification, and shows the GPS trace only through its length, so a long
	 * trace does not flood the output.
	 */
	@Override
	public String toString() {
		// Each nested part is printed through its own toString when present and as the text null
		// when absent; the two closing brackets at the end match the bracket that opens the class
		// name and the one placed before heartRateData.
		return "RunSessionUploadRequest [startTime=" + startTime + ", endTime=" + endTime + ", distance=" + distance + ", duration="
				+ duration + ", sportTypeId=" + sportTypeId + ", oldSessionId=" + oldSessionId + ", maxSpeed=" + maxSpeed + ", pause="
				+ pause + ", gpsTraceLength=" + getGpsTraceStringLength() + ", calories=" + calories + ", [heartRateData="
				+ (heartRateData != null ? heartRateData.toString() : "null") + ", stepRateData=" + (stepRateData != null ? stepRateData.toString() : "null") + ", additionalInfoData="
				+ (additionalInfoData != null ? additionalInfoData.toString() : "null") +"]]";
	}

}
