// Stand-in for Google Play services ads (com.google.android.gms.ads.doubleclick): a banner view. No ad
// network is reachable here, so it stays an empty view and its loads end in "no fill".
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        request.answerNoFill("banner " + adUnitId + " " + Arrays.toString(adSizes), listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
