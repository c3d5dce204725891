/*
 * Ties the Observable base to Boolean; the second constructor also hands the base a starting
 * value.
 */
package minezo.binding.observables;

import minezo.binding.Observable;

/**
 * An Observable of Boolean values.
 */
public class BooleanObservable extends Observable<Boolean> {
	public BooleanObservable() {
		super(Boolean.class);
	}

	public BooleanObservable(Boolean initValue) {
		super(Boolean.class, initValue);
	}
}
