/*
 * Static helpers for Android context checks: a fixed version number, tablet detection from the
 * smallest screen width, an active-network check, and deep comparison of Bundle contents.
 */
package com.dradatro.android.content.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public abstract class AndroidUtils {
    public static int getVersion() {
        return 6;
    }


    public static boolean isTablet(Context context) {
        final boolean isTablet;
        if (context != null) {
            // 600dp of smallest width is the threshold here, so a 599dp screen is not a tablet; a
            // null context also counts as not a tablet.
            isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        } else {
            isTablet = false;
        }
        return isTablet;
    }

    public static boolean isNetworkConnected(Context context) {
        // Requires a non-null context; the result is false when there is no active network or it
        // is not connected.
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Two nulls are equal and a single null is not; nested Bundles are compared recursively and
     * other values with equals, stopping at the first difference.
     */
    public static boolean areBundlesEqual(Bundle bundle1, Bundle bundle2) {
        final boolean result;
        if (bundle1 == null && bundle2 == null) {
            result = true;
        } else if (bundle1 == null || bundle2 == null) {
            result = false;
        } else if (bundle1.size() != bundle2.size()) {
            result = false;
        } else {
            boolean tmpResult = true;
            // A key absent from bundle2 reads as null there, so it counts as equal only when
            // bundle1 holds null under that key.
            for (String key : bundle1.keySet()) {
                Object value1 = bundle1.get(key);
                Object value2 = bundle2.get(key);
                if (value1 == null && value2 != null) {
                    tmpResult = false;
                    break;
                } else if (value1 != null && value2 == null) {
                    tmpResult = false;
                    break;
                } else if (value1 instanceof Bundle && value2 instanceof Bundle) {
                    if (!areBundlesEqual((Bundle) value1, (Bundle) value2)) {
                        tmpResult = false;
                        break;
                    }
                } else if (value1 != null && !value1.equals(value2)) {
                    tmpResult = false;
                    break;
                }
            }
            result = tmpResult;
        }

        return result;
    }
}
