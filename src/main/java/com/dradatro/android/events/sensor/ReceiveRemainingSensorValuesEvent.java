/*
 * Event without payload, created with priority 3 as a bare signal.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.events.Event;

public class ReceiveRemainingSensorValuesEvent extends Event {

	public ReceiveRemainingSensorValuesEvent() {
		super(3);
	}

}
