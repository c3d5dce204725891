/*
 * Builds the free-text description attached to HockeyApp crash reports and requests automatic
 * upload of crashes. SIM country and carrier name are read once in the constructor. Locale,
 * orientation, active network type, user id and the version code of the com.google.android.gms
 * package are read again on every getDescription call. Every part except the locale starts with a
 * newline, so each field gets its own line.
 */
package com.dradatro.android.common.crashreporting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.dradatro.android.user.UserSettings2;

import java.util.Locale;

public class DeviceInfoReport extends net.hockeyapp.android.CrashManagerListener {

    private final Context context;
    private final String simInfo;
    private final String carrierInfo;
    private final ConnectivityManager cm;

    public DeviceInfoReport(Context context) {
        this.context = context;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Fixed at construction, so a later SIM or carrier change is not reflected in the report.
        simInfo = "\nSIM Country: " + tm.getSimCountryIso();
        carrierInfo = "\nCarrier: " + tm.getNetworkOperatorName();

        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public String getDescription() {
        String locale = "Locale: " + Locale.getDefault();
        // Any orientation other than portrait, including undefined, is reported as Landscape.
        String orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? "\nOrientation = Portrait"
                : "\nOrientation = Landscape";

        // Stays "-" when there is no active network or its type is neither Wi-Fi nor mobile.
        String network = "\nnetwork = -";
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                network = "\nnetwork = WiFi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                network = "\nnetwork = mobile";
            }
        }

        // The order is locale, SIM, carrier, orientation and network, followed by the UIDT and
        // Play Services lines.
        String crashReportDescString = locale + simInfo + carrierInfo + orientation + network;
        crashReportDescString += getUidtInfo();
        crashReportDescString += getPlayServicesVersion();
        
        return crashReportDescString;
    }
    
    @NonNull
    private String getUidtInfo() {
        final UserSettings2 userSettings2 = UserSettings2.getInstance();
        String uidtLine = "\nUIDT: ";
        // The stored uidt is read only when the user is logged in; otherwise a fixed text takes
        // its place.
        if (userSettings2.isLoggedIn()) {
            uidtLine += userSettings2.uidt.get();
        } else {
            uidtLine += "user is logged out";
        }
        return uidtLine;
    }

    @NonNull
    private String getPlayServicesVersion() {
        int version;
        String googlePlayServicesLine = "\nPlayServices version: ";
        try {
            @SuppressWarnings("deprecation")
            PackageInfo googlePlayServicesPackageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            version = googlePlayServicesPackageInfo.versionCode;
            // A version code of zero or less is reported the same way as a missing package.
            if (version > 0) {
                googlePlayServicesLine += version;
            } else {
                googlePlayServicesLine += "NOT INSTALLED";
            }
        } catch (PackageManager.NameNotFoundException ex) {
            googlePlayServicesLine += "NOT INSTALLED";
        }
        return googlePlayServicesLine;
    }

    @Override
    public boolean shouldAutoUploadCrashes() {
        return true;
    }
}
