/*
 * Bridges native custom-template ad loading to JavaScript. JavaScript calls
 * requestNativeCustomTemplateAds with a template id and ad unit ids; the module builds a provider
 * from them and starts the AdLoader2, whose createAds hook returns that provider. Ads that load
 * come back through onAdLoaded by index and are flattened into string assets plus adUnitId before
 * being emitted as onNativeAdLoaded device events. Load errors are emitted as
 * onNativeAdLoadingError. Each request replaces the id array and the provider.
 */
package com.dradatro.android.content.react.modules;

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
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.dradatro.android.ads.nativeprovider.dfp.DfpCustomTemplateAdProvider;
import com.dradatro.android.adnetwork.collection.NativeAdProvider;
import com.dradatro.android.adloader.AdLoader2;

public class AdModule extends ReactContextBaseJavaModule implements AdLoader2.Listener {

    private static final String TAG = "AdModule";
    private static final String EVENT_NATIVE_AD_LOADED = "onNativeAdLoaded";
    private static final String EVENT_NATIVE_AD_LOADING_ERROR = "onNativeAdLoadingError";

    /**
     * Created once per module; its createAds hook returns whatever dfpNativeAdProvider holds when
     * called, so it serves the provider from the latest request.
     */
    private AdLoader2<NativeCustomTemplateAd> adManager;
    private String[] nativeAdUnitIds;
    private DfpCustomTemplateAdProvider dfpNativeAdProvider;

    public AdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        adManager = new AdLoader2<NativeCustomTemplateAd>(reactContext) {
            @Override
            protected NativeAdProvider createAds() {
                return dfpNativeAdProvider;
            }
        };
        adManager.setListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void requestNativeCustomTemplateAds(String templateId, ReadableArray adUnitIds) {
        // onAdLoaded maps a loaded ad's index back to an id through this array, so indexes follow
        // the order JavaScript passed.
        nativeAdUnitIds = new String[adUnitIds.size()];
        for (int i = 0; i < adUnitIds.size(); i++) {
            nativeAdUnitIds[i] = adUnitIds.getString(i);
        }

        Log.d(TAG, "requestNativeCustomTemplateAds: " + TextUtils.join(", ", nativeAdUnitIds));

        // The provider is assigned before load() so that createAds, which returns this field, sees
        // the one built for this request.
        dfpNativeAdProvider = new DfpCustomTemplateAdProvider(nativeAdUnitIds, templateId);
        adManager.load();
    }

    @Override
    public void onAdLoaded(int index) {
        NativeCustomTemplateAd ad = adManager.getAd(index);
        // A null ad sends nothing to JavaScript for that index.
        if (ad != null) {
            notifyNativeAdLoaded(nativeAdUnitIds[index], ad);
        }
    }

    @Override
    public void onAdLoadingError(NativeAdProvider adProvider, int errorCode) {
        Log.e(TAG, "onAdLoadingError " + errorCode);
        String adUnitId = nativeAdUnitIds[errorCode];

        WritableMap out = Arguments.createMap();
        out.putString("adUnitId", adUnitId);

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NATIVE_AD_LOADING_ERROR, out);
    }

    private void notifyNativeAdLoaded(String adUnitId, NativeCustomTemplateAd ad) {
        Log.d(TAG, "notifyNativeAdLoaded: " + adUnitId);

        Bundle bundle = new Bundle();
        bundle.putString("adUnitId", adUnitId);
        // Each asset becomes a string: text wins over image, images are sent as their URI, and
        // assets with neither are left out. Example: headline as text and mainImage as an image
        // give {adUnitId, headline, mainImage: uri}.
        for (String assetKey : ad.getAvailableAssetNames()) {
            if (ad.getText(assetKey) != null) {
                bundle.putString(assetKey, ad.getText(assetKey).toString());
            } else if (ad.getImage(assetKey) != null) {
                bundle.putString(assetKey, ad.getImage(assetKey).getUri().toString());
            }
        }

        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NATIVE_AD_LOADED, Arguments.fromBundle(bundle));
    }
}
