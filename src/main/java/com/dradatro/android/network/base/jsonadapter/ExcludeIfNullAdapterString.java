/*
 * Binds the base adapter to String, so null strings are left out when written.
 */
package com.dradatro.android.network.base.jsonadapter;

public class ExcludeIfNullAdapterString extends ExcludeIfNullAdapter {

    public ExcludeIfNullAdapterString() {
        super(String.class);
    }
}
