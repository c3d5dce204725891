/*
 * Ties the Observable base to Long, optionally with a starting value passed on.
 */
package minezo.binding.observables;

import minezo.binding.Observable;

/**
 * An Observable of Long values.
 */
public class LongObservable extends Observable<Long> {
	public LongObservable() {
		super(Long.class);
	}

	public LongObservable(Long initValue) {
		super(Long.class, initValue);
	}
}
