package com.dradatro.android.ads.utils;

import android.content.Context;

import com.dradatro.android.ads.util.AdKeys;

/**
 * Helpers of the banner providers: the network check and the click on a house ad.
 */
public final class AdUtils {

    private AdUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return AdKeys.isOnline(context);
    }

    /**
     * A house ad's placement id is the link it advertises (a URI or an app package).
     */
    public static void handleHouseAdClick(Context context, String placementId) {
        AdKeys.openLink(context, placementId);
    }
}
