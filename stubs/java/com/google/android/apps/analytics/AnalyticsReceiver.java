// Stand-in for Google Analytics v1 (com.google.android.apps.analytics.AnalyticsReceiver): keeps the
// install referrer of an INSTALL_REFERRER broadcast in the "google_analytics" preferences.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null) {
            return;
        }
        context.getSharedPreferences("google_analytics", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
    }
}
