/*
 * Places banner ads in a container by walking a provider list chosen by device key, falling back
 * to "*" and then to a PromoBannerAd. The configuration loads in the background; until it arrives,
 * loadAd, destroy, resume and pause only set pending flags, which onProvidersLoaded replays. The
 * loader registers itself as the AdListener2 of every provider it starts, so onAdFailed raises
 * providerIndex and posts a new loadAd to try the next entry. Lifecycle calls go to the same list
 * through currentProviders.
 */
package com.dradatro.android.adloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;

import com.dradatro.android.ads.util.AdKeys;
import com.dradatro.android.adnetwork.base.AdListener2;
import com.dradatro.android.adnetwork.base.AdProvider;
import com.dradatro.android.adnetwork.base.fallback.PromoBannerAd;

import java.util.List;
import java.util.Map;

/**
 * loads ads
 */
@SuppressLint("NewApi")
public abstract class AdProviderLoader implements AdListener2 {

    protected final Context context;
    protected Map<String, List<AdProvider>> providers;

    private final ViewGroup container;
    /**
     * Index into the selected list where tryProviders resumes; onAdFailed raises it by one per
     * failure.
     */
    private int providerIndex = 0;
    private boolean providersReady = false;
    private volatile boolean pendingLoad = false;
    private volatile boolean pendingDestroy = false;
    private volatile boolean pendingResume = false;
    private volatile boolean pendingPause = false;

    public AdProviderLoader(ViewGroup container, Context context) {
        this.container = container;
        this.context = context.getApplicationContext();
    }

    /**
     * starts loading the provider config in the background
     */
    public void start() {
        loadProvidersAsync();
    }

    /**
     * destroys the loaded ads and cancels a pending ad load
     */
    public synchronized void destroy() {
        // Before the configuration arrives, destroy cancels a pending load and records itself; it
        // is replayed only if no later loadAd sets pendingLoad again.
        if (!providersReady) {
            pendingLoad = false;
            pendingDestroy = true;
            return;
        }
        pendingLoad = false;
        pendingDestroy = false;
        pendingResume = false;
        pendingPause = false;
        // Lifecycle calls reach the same list that loadAd uses: the device-specific key, else "*".
        List<AdProvider> list = currentProviders();
        if (list != null) {
            for (AdProvider provider : list) {
                if (provider.getMinSdk() <= Build.VERSION.SDK_INT) {
                    provider.destroy();
                }
            }
        }
    }

    /**
     * resumes currently loaded ads
     */
    public synchronized void resume() {
        if (!providersReady) {
            // While waiting, pause and resume cancel each other: pause then resume leaves both
            // flags false, so neither is replayed.
            if (pendingPause) {
                pendingPause = false;
                pendingResume = false;
            } else {
                pendingResume = true;
            }
            return;
        }
        pendingResume = false;
        List<AdProvider> list = currentProviders();
        if (list != null) {
            for (AdProvider provider : list) {
                if (provider.getMinSdk() <= Build.VERSION.SDK_INT) {
                    provider.resume();
                }
            }
        }
    }

    /**
     * pauses currently loaded ads
     */
    public synchronized void pause() {
        if (!providersReady) {
            if (pendingResume) {
                pendingResume = false;
                pendingPause = false;
            } else {
                pendingPause = true;
            }
            return;
        }
        pendingPause = false;
        List<AdProvider> list = currentProviders();
        if (list != null) {
            for (AdProvider provider : list) {
                if (provider.getMinSdk() <= Build.VERSION.SDK_INT) {
                    provider.pause();
                }
            }
        }
    }

    @Override
    public synchronized void onAdLoaded() {
        //nothing here
    }

    @Override
    public synchronized void onAdFailed() {
        providerIndex++;
        // The retry is posted to the container's message queue, so the next provider loads after
        // the failing provider's callback has returned rather than inside it.
        container.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    protected abstract Map<String, List<AdProvider>> loadProviders();

    /**
     * loads the next available ad
     */
    public synchronized void loadAd() {
        // Called before the configuration is ready, it only records the request; onProvidersLoaded
        // calls it again.
        if (!providersReady) {
            pendingLoad = true;
            return;
        }
        String key = AdKeys.getKey(context);
        if (providers.containsKey(key)) {
            tryProviders(providers.get(key));
        } else if (providers.containsKey("*")) {
            tryProviders(providers.get("*"));
        } else {
            // With neither the device key nor "*" present, a PromoBannerAd with an empty unit id
            // is loaded, reporting back to this loader as well.
            AdProvider provider = new PromoBannerAd("");
            provider.setListener(this);
            provider.load(container);
        }
    }


    private void loadProvidersAsync() {
        new AsyncTask<Context, Integer, Map<String, List<AdProvider>>>() {

            @Override
            protected Map<String, List<AdProvider>> doInBackground(Context... params) {
                return load(params);
            }

            @Override
            protected void onPostExecute(Map<String, List<AdProvider>> providerConfigs) {
                deliver(providerConfigs);
            }

            protected Map<String, List<AdProvider>> load(Context... contexts) {
                return loadProviders();
            }

            protected void deliver(Map<String, List<AdProvider>> providerConfigs) {
                onProvidersLoaded(providerConfigs);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    private void onProvidersLoaded(Map<String, List<AdProvider>> providerConfigs) {
        providersReady = true;
        providers = providerConfigs;
        // The load is replayed before resume and pause so that those calls reach the provider just
        // started; a pending destroy is replayed only when no load is pending.
        if (pendingLoad) {
            loadAd();
            if (pendingResume) {
                resume();
            }
            if (pendingPause) {
                pause();
            }
        } else if (pendingDestroy) {
            destroy();
        }
    }

    /**
     * Returns null when neither key exists, which is why the lifecycle methods check for null.
     */
    private List<AdProvider> currentProviders() {
        String key = AdKeys.getKey(context);
        if (providers.containsKey(key)) {
            return providers.get(key);
        }
        return providers.get("*");
    }

    private void tryProviders(List<? extends AdProvider> list) {
        // If no provider from providerIndex onward meets its minimum SDK, this returns without
        // loading or notifying anything.
        for (int i = providerIndex; i < list.size(); i++) {
            AdProvider provider = list.get(i);
            if (provider.getMinSdk() <= Build.VERSION.SDK_INT) {
                providerIndex = i;
                provider.setListener(this);
                provider.load(container);
                return;
            }
        }
    }

}
