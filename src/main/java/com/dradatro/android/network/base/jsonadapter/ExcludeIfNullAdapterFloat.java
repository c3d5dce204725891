/*
 * Binds the base adapter to Float: read narrowed from a double, written as a Number.
 */
package com.dradatro.android.network.base.jsonadapter;

public class ExcludeIfNullAdapterFloat extends ExcludeIfNullAdapter {

	public ExcludeIfNullAdapterFloat() {
		super(Float.class);
	}
}
