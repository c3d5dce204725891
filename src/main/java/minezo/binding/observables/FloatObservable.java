/*
 * Ties the Observable base to Float, with a second constructor that hands it a starting value.
 */
package minezo.binding.observables;

import minezo.binding.Observable;

/**
 * An Observable of Float values.
 */
public class FloatObservable extends Observable<Float> {
	public FloatObservable() {
		super(Float.class);
	}

	public FloatObservable(Float initValue) {
		super(Float.class, initValue);
	}
}
