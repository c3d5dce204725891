/*
 * Base class for a single ad source. load checks connectivity when requiresNetwork says so,
 * failing at once through notifyFailed if the device is offline, and otherwise calls the
 * subclass's loadInto. Subclasses report results through notifyLoaded and notifyFailed to the one
 * listener set by setListener, so that listener must be set before loading.
 */
package com.dradatro.android.adnetwork.base;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.util.AdKeys;

public abstract class AdProvider {

    protected final String logTag = getClass().getSimpleName();

    private final String unitId;
    /**
     * A single listener; setListener replaces any earlier one.
     */
    private AdListener2 listener;

    public AdProvider(String unitId) {
        this.unitId = unitId;
    }

    /**
     * startpoint for loading the ad
     */
    public void load(ViewGroup container) {
        if (requiresNetwork()) {
            if (AdKeys.isOnline(container.getContext())) {
                loadInto(container);
            } else {
                notifyFailed();
            }
            return;
        }
        loadInto(container);
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * at most one
     */
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * notifies success
     */
    protected void notifyLoaded() {
        listener.onAdLoaded();
    }

    /**
     * notifies failure
     */
    protected void notifyFailed() {
        listener.onAdFailed();
    }

    /**
     * removes the view from its parent (and posts it to the message queue)
     */
    protected void removeView2(final View view) {
        // A missing view or one already detached is ignored.
        if (view == null || view.getParent() == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            // Removal is posted to the view's message queue, so it happens after the current
            // callback rather than during it.
            view.post(new Runnable() {

                @Override
                public void run() {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            });
        }
    }

    protected abstract void loadInto(ViewGroup container);

    public abstract boolean requiresNetwork();

    public abstract int getMinSdk();

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

}
