// Stand-in for Google Play services ads (com.google.android.gms.ads; the served 8.4.0 cannot run beside
// play-services-basement 15+): what an ad reports while it loads and shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
