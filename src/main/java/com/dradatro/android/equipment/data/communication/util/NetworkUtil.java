/*
 * Static helpers: getStatusCode maps a Retrofit response to its HTTP status, or to NO_CONNECTION
 * when there is no response at all, and isConnected checks the active network.
 */
package com.dradatro.android.equipment.data.communication.util;

import android.content.Context;
import android.net.ConnectivityManager;

import retrofit.client.Response;

public class NetworkUtil {

    public static final int NO_CONNECTION = -500;

    public static int getStatusCode(Response response) {
        return response == null ? NO_CONNECTION : response.getStatus();
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network; a
     * network that is still connecting already counts as connected.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
