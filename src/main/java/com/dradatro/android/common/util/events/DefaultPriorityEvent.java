/*
 * Gives a concrete PriorityEvent that always starts at priority 1, the value super(1) passes.
 */
package com.dradatro.android.common.util.events;

/**
 * A default implementation of PriorityEvent used in case you don't have your own implementation of PriorityEvent.
 *
 */
public class DefaultPriorityEvent extends PriorityEvent {

	/**
	 * Creates a new DefaultPriorityEvent with priority 1.
	 */
	public DefaultPriorityEvent() {
		super(1);
	}
}
