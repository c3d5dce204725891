/*
 * Serves three fixed sample ads to JavaScript under the module name AdModule, emitting them as
 * onNativeAdLoaded events with flat fields instead of asset maps. requestNativeAds only counts the
 * requested unit ids. requestAd then chains one AsyncTask per ad; each waits 1.5 seconds off the
 * main thread, then emits the next sample ad from onPostExecute and schedules the following step.
 * The sample list is static and filled once in the class initializer, so every instance shares it.
 */
package com.dradatro.android.content.react.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class MockedAdModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AdModule";

    /**
     * requestAd picks entries by position; the ad ids are only sent along in the payload.
     */
    static List<MockedAd> ads = new ArrayList<>();

    static {
        // Each sample carries a showCta flag in its extras: the first and third set it true, the
        // second false.
        MockedAd ad = new MockedAd("123");
        ad.setImageUrl("https://media.example/blog/vcdn133/wp-content/uploads/2016/07/12.07._How-Often-Should-You-Work-Out2.jpg");
        ad.setHeadline("Du willst abnehmen? So oft solltest du trainieren!");
        ad.setBodyText("Wie viele Trainingseinheiten sind optimal, um abzunehmen? Personaltrainer Max Mustermann gibt dir die richtigen Tipps für deinen Abnehmerfolg.");
        ad.setCtaText("Read more");
        Bundle adExtras = new Bundle();
        adExtras.putBoolean("showCta", true);
        ad.setExtras(adExtras);
        ads.add(ad);

        ad = new MockedAd("456");
        ad.setImageUrl("https://media.example/blog/vcdn133/wp-content/uploads/2016/09/18.09._Running-1.jpg");
        ad.setHeadline("Intervalltraining oder Dauerlauf - was bringt mehr?");
        ad.setBodyText("Intervalltraining oder Dauerlauf – was bringt mehr? So profitierst du von den unterschiedlichen Trainingsmethoden und integrierst sie sinnvoll in dein Training.");
        ad.setCtaText("Read more");
        adExtras = new Bundle();
        adExtras.putBoolean("showCta", false);
        ad.setExtras(adExtras);
        ads.add(ad);

        ad = new MockedAd("789");
        ad.setImageUrl("https://media.example/blog/vcdn133/wp-content/uploads/2015/02/rsz_istock_000041676086_xxxlarge2.jpg");
        ad.setHeadline("Die 7 Phasen des Marathons - bist du bereit?");
        ad.setBodyText("Du möchtest eine lange Strecke laufen, aber bist skeptisch, ob du das Zeug dazu hast? Bereite dich nicht nur körperlich, sondern auch mental auf diese 7 Phasen des Marathons vor.");
        ad.setCtaText("Weiterlesen");
        adExtras = new Bundle();
        adExtras.putBoolean("showCta", true);
        ad.setExtras(adExtras);
        ads.add(ad);
    }

    public MockedAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript reaches this module under the same name as AdModule.
     */
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void requestNativeAds(ReadableArray adUnitIds) {
        // Only the number of ids matters to requestAd; their values are used just for the log
        // line.
        List<String> nativeAdUnitIds = new ArrayList<>(adUnitIds.size());
        for (int i = 0; i < adUnitIds.size(); i++) {
            nativeAdUnitIds.add(adUnitIds.getString(i));
        }
        // Starts the chain before logging; the first ad arrives about 1.5 seconds later.
        requestAd(nativeAdUnitIds, 0);
        Log.d(TAG, "requestNativeAds: " + TextUtils.join(", ", nativeAdUnitIds));
    }

    /**
     * Runs one step: waits in the background, then on the main thread emits ads[index] and
     * schedules index + 1, so ads arrive one at a time. Example: 5 requested ids give ads 0, 1 and
     * 2 at roughly 1.5, 3 and 4.5 seconds.
     */
    private void requestAd(final List<String> adUnitIds, final int index) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // An interrupted wait is only printed; the ad is still emitted.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The ad is picked by position, not by ad unit id; units past the sample ads are
                // not served.
                notifyNativeAdLoaded(ads.get(index));
                // Stops after the last requested unit or the last sample ad; with an empty request
                // the first ad is still sent.
                if (index < adUnitIds.size() - 1 && index < ads.size() - 1) {
                    requestAd(adUnitIds, index + 1);
                }
            }
        };

        // Uses the thread pool rather than the default serial executor, so these waits do not
        // queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Emits the same event name as AdModule, but with a flat payload: id, imageUrl, headline,
     * bodyText, ctaText and extras as a nested map.
     */
    private void notifyNativeAdLoaded(MockedAd ad) {
        Log.d(TAG, "notifyNativeAdLoaded: " + ad.toString());

        WritableMap out = Arguments.createMap();
        out.putString("id", ad.id);
        out.putString("imageUrl", ad.imageUrl);
        out.putString("headline", ad.headline);
        out.putString("bodyText", ad.bodyText);
        out.putString("ctaText", ad.ctaText);
        out.putMap("extras", Arguments.fromBundle(ad.extras));


        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onNativeAdLoaded", out);
    }

    /**
     * Plain holder filled through setters in the static block; toString leaves out ctaText and
     * extras.
     */
    static class MockedAd {
        String id;
        String imageUrl;
        String headline;
        String bodyText;
        String ctaText;
        Bundle extras;

        MockedAd(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setBodyText(String bodyText) {
            this.bodyText = bodyText;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public void setCtaText(String ctaText) {
            this.ctaText = ctaText;
        }

        @Override
        public String toString() {
            return "Ad{" +
                    "id='" + id + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", headline='" + headline + '\'' +
                    ", bodyText='" + bodyText + '\'' +
                    '}';
        }
    }
}
