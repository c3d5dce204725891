// Stand-in for Google Play services ads (com.google.android.gms.ads.doubleclick): a full-screen ad. No ad
// network is reachable here, so its loads end in "no fill" and it is never loaded to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        request.answerNoFill("interstitial " + adUnitId, listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
