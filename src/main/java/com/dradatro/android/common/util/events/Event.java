package com.dradatro.android.common.util.events;

/**
 * Events are ordered by their Integer type; a null type sorts first.
 */
public abstract class Event implements Comparable {

	private Integer type;

	@Override
	public int compareTo(Object another) {

		// A non-Event argument throws ClassCastException before the null check.
		Event event = (Event) another;

		if (event == null)
			return 1;

		if (type == null)
			return -1;

		return type.compareTo(event.type);
	}

	public Event(Integer type) {

		this.type = type;
	}

	/**
	 * Returns the type of the event.
	 * 
	 * @return the type of the event
	 */
	public final Integer getType() {
		return type;
	}

	/**
	 * The type doubles as the priority of the event.
	 */
	public final Integer getPriority() {
		return type;
	}

}
