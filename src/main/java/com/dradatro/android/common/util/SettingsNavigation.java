package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the app's pages in the social networks from the settings: in the network's own app when
 * it is installed, otherwise in the browser. Nothing happens without an activity.
 */
public final class SettingsNavigation {

    private SettingsNavigation() {
    }

    public static void openLikePage(Activity activity) {
        open(activity, "com.facebook.katana", "fb://profile/1234567890", "https://www.facebook.com/examplefit");
    }

    public static void openTwitterFollow(Activity activity) {
        open(activity, "com.twitter.android", "twitter://user?screen_name=examplefit", "https://twitter.com/examplefit");
    }

    public static void openGplusFollow(Activity activity) {
        open(activity, null, null, "https://plus.google.com/+examplefit");
    }

    private static void open(Activity activity, String appPackage, String appUri, String webUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (appPackage != null) {
            try {
                // throws when the app is not installed
                activity.getPackageManager().getPackageInfo(appPackage, 0);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                return;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // falls back to the web page
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        } catch (RuntimeException e) {
            // no browser to show the page
        }
    }
}
