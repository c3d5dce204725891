/*
 * Event with priority 3 carrying a single session distance as an int, set once in the constructor.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;

public class SessionDistanceEvent extends Event {

	private int distance;

	public SessionDistanceEvent(final int distance) {
		super(3);
		this.distance = distance;
	}

	public final int getDistance() {
		return distance;
	}

}
