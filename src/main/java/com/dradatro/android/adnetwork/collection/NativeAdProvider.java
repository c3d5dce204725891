/*
 * Base for providers that load native ads, one per unit id in the array held here. load just
 * forwards to the subclass's loadInternal, and getAd returns the ad kept for a position.
 */
package com.dradatro.android.adnetwork.collection;

import android.content.Context;

import com.dradatro.android.adloader.AdLoader2;

public abstract class NativeAdProvider<T> {

    private final String[] unitIds;

    public NativeAdProvider(String[] unitIds) {
        super();
        this.unitIds = unitIds;
    }

    public void load(Context context, AdLoader2.Listener listener) {
        loadInternal(context, listener);
    }

    protected abstract void loadInternal(Context context, AdLoader2.Listener listener);

    public String[] getUnitIds() {
        return unitIds;
    }

    public abstract T getAd(int position);
}
