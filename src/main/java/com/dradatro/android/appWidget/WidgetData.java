/*
 * Holds the figures a widget shows for a sport session (distance, duration, calories, cheers,
 * sport id, start time, session count, session id and a timestamp) as mutable fields with getters
 * and setters and no logic between them.
 */
package com.dradatro.android.appWidget;

public class WidgetData {
	/**
	 * Each field starts at zero, so any getter called before its setter returns 0 rather than
	 * failing.
	 */
	private long distance = 0;
	private long duration = 0;
	private int calories = 0;
	private int cheers = 0;
	private int sportId = 0;
	private long startTime = 0;
	private int sessions = 0;
	private long sessionId = 0;
	private long timestamp = 0;
	

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getCheers() {
		return cheers;
	}

	public void setCheers(int cheers) {
		this.cheers = cheers;
	}

	public int getSportId() {
		return sportId;
	}

	public void setSportId(int sportId) {
		this.sportId = sportId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getSessions() {
		return sessions;
	}

	public void setSessions(int sessions) {
		this.sessions = sessions;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Stores the value as given, with no range or order check against startTime.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;

	}

}
