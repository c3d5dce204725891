/*
 * Builds a NativeAdProvider through the subclass's createAds on a background thread, then on the
 * main thread stores it and starts its loading with the application context and the current
 * listener. The listener is read only at that moment, so setListener must come before the
 * background step finishes to receive callbacks. getAd delegates to the stored provider and
 * requires that step to have completed.
 */
package com.dradatro.android.adloader;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.adnetwork.collection.NativeAdProvider;

/**
 * manages the loading of the ads
 */
public abstract class AdLoader2<T> {

    public interface Listener {
        void onAdLoaded(int index);

        void onAdLoadingError(NativeAdProvider<?> provider, int errorCode);
    }

    protected Context context;
    private NativeAdProvider<T> ads;
    private Listener listener;

    public AdLoader2(Context context) {
        // Only the application context is kept, so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * sets the status listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * starts the loading
     */
    public synchronized void load() {

        new AsyncTask<Context, Integer, NativeAdProvider<T>>() {

            @Override
            protected NativeAdProvider<T> doInBackground(Context... params) {
                return createInBackground(params);
            }

            @Override
            protected void onPostExecute(NativeAdProvider<T> result) {
                publish(result);
            }

            protected NativeAdProvider<T> createInBackground(Context... contexts) {
                return createAds();
            }

            protected void publish(NativeAdProvider<T> result) {
                onAdsLoaded(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    /**
     * callback once the ads have been initialized
     */
    private void onAdsLoaded(NativeAdProvider<T> ads) {
        this.ads = ads;
        // The field's current value is handed over; a later setListener changes the field but not
        // what this provider was given.
        ads.load(context, listener);
    }

    /**
     * returns the ad at the given index
     */
    public synchronized T getAd(int index) {
        return ads.getAd(index);
    }

    protected abstract NativeAdProvider<T> createAds();

}
