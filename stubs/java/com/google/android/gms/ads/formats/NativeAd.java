// Stand-in for Google Play services ads (com.google.android.gms.ads.formats): a loaded native ad. No ad
// network is reachable here, so none is ever made.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
