/*
 * Carries one live-tracking report: running totals as single numbers, plus GPS, heart-rate and
 * speed traces. RunSessionEndRequest extends it without adding fields, so any field added here
 * also becomes part of the end request.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;

/**
 * A live-tracking update of a running session: its totals so far and the traces since the last
 * update. pause is the paused time; paused tells whether the session is paused right now.
 */
public class LocationUpdateRequest {
	private Boolean paused;
	/**
	 * sessionId and time are boxed Long fields, but their setters take a primitive long. The
	 * setters can therefore set a value but never clear it back to null, and passing a null Long
	 * throws NullPointerException on unboxing.
	 */
	private Long sessionId;
	private Long time;
	private Integer calories;
	private Integer distance;
	private Integer duration;
	private Integer elevationGain;
	private Integer elevationLoss;
	private Integer pause;
	private GpsTraceData gpsData;
	/**
	 * heartRateData uses the integer avg/max trace type and speedData the decimal one, matching
	 * how RunSessionDetails and RunSessionUploadRequest type the same traces.
	 */
	private AvgMaxTraceData heartRateData;
	private AvgMaxTraceDataFloat speedData;


	public Long getSessionId() {
		return sessionId;
	}


	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}


	public Long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}


	public Integer getCalories() {
		return calories;
	}


	public void setCalories(Integer calories) {
		this.calories = calories;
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


	public Integer getPause() {
		return pause;
	}


	/**
	 * This setter takes a primitive int, so the pause time cannot be reset to null through it.
	 */
	public void setPause(int pause) {
		this.pause = pause;
	}


	public GpsTraceData getGpsData() {
		return gpsData;
	}


	public void setGpsData(GpsTraceData gpsData) {
		this.gpsData = gpsData;
	}


	public AvgMaxTraceData getHeartRateData() {
		return heartRateData;
	}


	public void setHeartRateData(AvgMaxTraceData heartRateData) {
		this.heartRateData = heartRateData;
	}


	public AvgMaxTraceDataFloat getSpeedData() {
		return speedData;
	}


	public void setSpeedData(AvgMaxTraceDataFloat speedData) {
		this.speedData = speedData;
	}

	public Boolean getPaused() {
		return paused;
	}


	public void setPause(boolean paused) {
		this.paused = paused;
	}
}
