// Stand-in for Google Play services ads (com.google.android.gms.ads.formats): how native ads hand over
// their images.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /**
     * Stored but never read here, since no native ad is ever loaded.
     */
    private final boolean returnUrlsForImageAssets;

    private NativeAdOptions(boolean returnUrlsForImageAssets) {
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(returnUrlsForImageAssets);
        }
    }
}
