package com.dradatro.android.common.util.events.filter;

import com.dradatro.android.common.util.events.Event;

/**
 * Decides whether a filter is in use and which events it lets through.
 */
public interface EventFilter<T extends Event> {

	/**
	 * Older filters answer isDone and isRelevantEvent instead; each pair stands for the other.
	 */
	public default boolean isActive() {
		return !isDone();
	}

	public default boolean accepts(T event) {
		return isRelevantEvent(event);
	}

	public default boolean isDone() {
		return !isActive();
	}

	public default boolean isRelevantEvent(T event) {
		return accepts(event);
	}

}
