/*
 * Declares one operation, clear, for objects whose map content can be discarded.
 */
package com.dradatro.android.map;

public interface Clearable {

	public void clear();
}
