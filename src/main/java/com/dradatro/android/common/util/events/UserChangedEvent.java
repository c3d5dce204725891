/*
 * Event of type 1 carrying the id of the changed user.
 */
package com.dradatro.android.common.util.events;

public class UserChangedEvent extends Event {

	private final long userId;

	public UserChangedEvent(long userId) {

		// event type 1: user changed
		super(1);

		this.userId = userId;
	}

}
