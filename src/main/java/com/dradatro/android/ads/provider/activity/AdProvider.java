/*
 * Base for activity-bound ad providers. The final load method calls the subclass's loadInternal,
 * checking AdKeys.isOnline first only when requiresInternet is true. When that check fails, it
 * reports the error to the listener itself. Subclasses also supply a type code and show.
 */
package com.dradatro.android.ads.provider.activity;

import android.app.Activity;

import com.dradatro.android.adloader.ActivityAdLoader;
import com.dradatro.android.ads.util.AdKeys;

public abstract class AdProvider {

    protected final String tag = getClass().getSimpleName();

    private final String name;

    public AdProvider(final String name) {
        super();
        this.name = name;
    }

    public final void load(final Activity activity, final ActivityAdLoader.Listener listener) {
        if (requiresInternet()) {
            if (AdKeys.isOnline(activity)) {
                loadInternal(activity, listener);
            }
            else {
                // When offline, loadInternal is never called, and the listener gets code -100 with
                // a message and an exception.
                listener.onAdLoadingError(-100, "no internet connection!!", new Exception("no internet connection"));
            }
        }
        else {
            loadInternal(activity, listener);
        }
    }

    protected abstract void loadInternal(Activity activity, ActivityAdLoader.Listener listener);

    public abstract int getType();

    protected abstract boolean requiresInternet();

    public abstract void show();

    public final String getName() {
        return name;
    }
}
