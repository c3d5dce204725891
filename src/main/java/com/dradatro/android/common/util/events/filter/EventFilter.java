package com.dradatro.android.common.util.events.filter;

import com.dradatro.android.common.util.events.Event;

/**
 * Decides whether a filter is in use and which events it lets through.
 */
public interface EventFilter<T extends Event> {

	public boolean isActive();

	public boolean accepts(T event);

}
