package com.dradatro.android.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keys and small checks the ad loaders share: which provider list applies to this device, its
 * language for ad targeting, whether it is online, and opening an ad's link.
 */
public final class AdKeys {

    private AdKeys() {
    }

    /**
     * The key of the provider list for this device: its country (SIM country, else the locale's),
     * upper case, e.g. "AT"; "*" when no country is known.
     */
    public static String getKey(Context context) {
        String country = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            country = manager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? "*" : country.toUpperCase(Locale.US);
    }

    /** The device language as a two-letter code, e.g. "de". */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens a link: a full URI as it is, anything else as the store page of that package.
     */
    public static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = link.contains(":") ? Uri.parse(link) : Uri.parse("market://details?id=" + link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!link.contains(":")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
