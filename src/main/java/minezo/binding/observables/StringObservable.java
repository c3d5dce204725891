/*
 * Ties the Observable base to String, with a second constructor that passes a starting value.
 */
package minezo.binding.observables;

import minezo.binding.Observable;

/**
 * An Observable of String values.
 */
public class StringObservable extends Observable<String> {
	public StringObservable() {
		super(String.class);
	}

	public StringObservable(String initValue) {
		super(String.class, initValue);
	}
}
