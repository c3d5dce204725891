/*
 * Carries a lock flag for a view flow, with a fixed starting priority of 5.
 */
package com.dradatro.android.common.util.events.ui;

import com.dradatro.android.common.util.events.PriorityEvent;

/**
 * An event which triggers locking/unlocking of the viewflow.
 *
 */
public class FreezeViewFlowEvent extends PriorityEvent {
	private boolean isLocked;
	
	/**
	 * Creates a new FreezeViewFlowEvent, with a specific locked state.
	 * @param isLocked whether the viewflow is locked
	 */
	public FreezeViewFlowEvent(boolean isLocked) {
		// Priority 5 sorts after DefaultPriorityEvent's 1 under PriorityEvent's ascending Integer
		// comparison.
		super(5);
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
