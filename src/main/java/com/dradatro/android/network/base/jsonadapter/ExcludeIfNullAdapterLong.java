/*
 * Binds the base adapter to Long, using the reader's and writer's long methods.
 */
package com.dradatro.android.network.base.jsonadapter;

public class ExcludeIfNullAdapterLong extends ExcludeIfNullAdapter {

    public ExcludeIfNullAdapterLong() {
        super(Long.class);
    }
}
