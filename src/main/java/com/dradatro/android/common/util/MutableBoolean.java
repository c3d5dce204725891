/*
 * A boolean holder that a callee or anonymous class can change and the caller then reads. toString
 * gives true or false.
 */
package com.dradatro.android.common.util;

public class MutableBoolean {

	private boolean value = false;

	public MutableBoolean(boolean defaultValue) {
		value = defaultValue;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
