/*
 * Ties the Observable base to Integer; the second constructor also passes the base a starting
 * value.
 */
package minezo.binding.observables;

import minezo.binding.Observable;

/**
 * An Observable of Integer values.
 */
public class IntegerObservable extends Observable<Integer> {
	public IntegerObservable() {
		super(Integer.class);
	}

	public IntegerObservable(Integer initValue) {
		super(Integer.class, initValue);
	}
}
