/*
 * Binds the base adapter to Integer: read with nextInt, written as a Number.
 */
package com.dradatro.android.network.base.jsonadapter;

public class ExcludeIfNullAdapterInteger extends ExcludeIfNullAdapter {

	public ExcludeIfNullAdapterInteger() {
		super(Integer.class);
	}
}
