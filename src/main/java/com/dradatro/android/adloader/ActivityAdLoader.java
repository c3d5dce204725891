/*
 * Loads a map from key to ad provider list on a background thread, then shows an ad for an
 * activity by trying the providers of one list in order. The key comes from the activity through
 * AdKeys, with "*" as the fallback list. start must run first, because show only remembers its
 * request until onProvidersLoaded stores the map and replays it. show wraps the caller's listener
 * so that, while isAvailable holds, each provider failure moves on to the next provider. Running
 * out of providers surfaces to the caller as error -101.
 */
package com.dradatro.android.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dradatro.android.ads.util.AdKeys;
import com.dradatro.android.ads.provider.activity.AdProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class ActivityAdLoader {

    public interface Listener {
        void onAdLoadingError(int errorCode, String domain, Exception e);

        void onAdLoaded(AdProvider adProvider);

        void onFinished();
    }

    protected Map<String, List<AdProvider>> providers;

    private Context appContext;
    /**
     * Position in the selected list where tryProvider starts searching; nextProvider raises it by
     * one after each failure, and tryProvider moves it forward past skipped providers.
     */
    private int providerIndex = 0;
    private boolean loaded = false;
    /**
     * Set when show arrives before the map is loaded; onProvidersLoaded clears it and runs the
     * deferred tryLoad.
     */
    private boolean pendingShow;
    /**
     * Held weakly so a deferred show does not keep the activity or listener alive; if either is
     * collected before loading finishes, the deferred show is dropped without any callback.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Listener> listenerRef;

    public ActivityAdLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * publically called from outside
     */
    public void start() {
        loadProvidersAsync();
    }

    /**
     * async wrapper
     */
    private void loadProvidersAsync() {
        // loadProviders runs on the thread pool, and onPostExecute hands the result over on the
        // main thread; the context argument is ignored and appContext is used instead.
        new AsyncTask<Context, Integer, Map<String, List<AdProvider>>>() {

            @Override
            protected Map<String, List<AdProvider>> doInBackground(Context... params) {
                return load(params);
            }

            @Override
            protected void onPostExecute(Map<String, List<AdProvider>> adProvidersConfig) {
                deliver(adProvidersConfig);
            }

            protected Map<String, List<AdProvider>> load(Context... contexts) {
                return loadProviders(appContext);
            }

            protected void deliver(Map<String, List<AdProvider>> adProvidersConfig) {
                onProvidersLoaded(adProvidersConfig);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appContext);
    }

    /**
     * async callback; delivers the result
     */
    private void onProvidersLoaded(Map<String, List<AdProvider>> adProviderConfigs) {
        // Marked loaded before the pending check, so a show arriving from now on loads directly
        // instead of deferring.
        loaded = true;
        providers = adProviderConfigs;
        // check pending ad show
        if (pendingShow) {
            pendingShow = false;
            Activity activity = activityRef.get();
            Listener listener = listenerRef.get();
            if (activity != null && listener != null) {
                tryLoad(activity, listener);
            }
        }
    }

    protected abstract Map<String, List<AdProvider>> loadProviders(Context context);

    /**
     * loads ad content by delegating to the provider list
     */
    public synchronized void show(final Activity activity, final Listener listener) {
        // The wrapper passes itself to nextProvider, so every retry reports back through it.
        // Example with list [A, B]: A fails with 5, index becomes 1 and B is tried; B fails, index
        // becomes 2, tryProvider finds nothing and reports -200, which the wrapper turns into -101
        // for the caller. When isAvailable is false, every error is passed through unchanged.
        final Listener myListener = new Listener() {

            @Override
            public void onAdLoadingError(int errorCode, String domain, Exception e) {
                if (isAvailable()) {
                    if (errorCode == -200) {
                        listener.onAdLoadingError(-101, domain, e);
                    } else {
                        nextProvider(activity, this);
                    }
                } else {
                    listener.onAdLoadingError(errorCode, domain, e);
                }
            }

            @Override
            public void onAdLoaded(AdProvider adProvider) {
                listener.onAdLoaded(adProvider);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }

        };
        // A loaded map is used at once and any earlier deferred request is cleared; otherwise only
        // the latest activity and listener are kept, replacing an earlier pending request.
        if (loaded) {
            pendingShow = false;
            activityRef = null;
            listenerRef = null;
            tryLoad(activity, myListener);
        } else {
            pendingShow = true;
            activityRef = new WeakReference<Activity>(activity);
            listenerRef = new WeakReference<Listener>(myListener);
        }
    }

    protected abstract boolean isAvailable();

    /**
     * loads the matching provider list
     */
    private void tryLoad(Activity activity, Listener listener) {
        String key = AdKeys.getKey(activity);
        // The exact key wins over "*"; if neither exists, nothing loads and no listener method is
        // called.
        if (providers.containsKey(key)) {
            tryProvider(providers.get(key), activity, listener);
        } else if (providers.containsKey("*")) {
            tryProvider(providers.get("*"), activity, listener);
        }
    }

    /**
     * loads the individual providers
     */
    private void tryProvider(List<? extends AdProvider> list, Activity activity, Listener listener) {
        for (int i = providerIndex; i < list.size(); i++) {
            AdProvider provider = list.get(i);
            // getType acts as a minimum API level: on SDK 19, a provider returning 21 is skipped
            // and the search continues.
            if (provider.getType() <= Build.VERSION.SDK_INT) {
                providerIndex = i;
                provider.load(activity, listener);
                return;
            }
        }
        // Reached when no provider from providerIndex onward qualifies, including an empty list.
        listener.onAdLoadingError(-200, "no more providers", new Exception("no more providers"));
    }

    /**
     * loads the next provider from the list
     */
    private void nextProvider(Activity activity, Listener listener) {
        providerIndex++;
        tryLoad(activity, listener);
    }

}
