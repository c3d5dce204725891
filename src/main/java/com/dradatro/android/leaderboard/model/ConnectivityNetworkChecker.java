/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * system ConnectivityManager.
 */
package com.dradatro.android.leaderboard.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityNetworkChecker implements NetworkChecker {

    private Context context;

    public ConnectivityNetworkChecker(Context context) {
        // Keeps the application context, so a checker that outlives an activity does not hold on
        // to it.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // With no active network the result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
