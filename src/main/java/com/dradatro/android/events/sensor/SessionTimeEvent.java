/*
 * Event carrying a session's start and end times as longs, set once in the constructor; it uses
 * priority 1 instead of the 3 most events here use.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;

public class SessionTimeEvent extends Event {

	private long startTime;
	private long endTime;

	public SessionTimeEvent(final long startTime, final long endTime) {
		super(1);
		this.endTime = endTime;
		this.startTime = startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	/**
	 * The time the session has run, in ms.
	 */
	public final long getDuration() {
		return endTime;
	}

	/**
	 * When the time was taken.
	 */
	public final long getTimestamp() {
		return startTime;
	}
}
