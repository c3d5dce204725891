/* Stand-in for the Zendelia ad SDK's network check (com.zendelia.sdk.connection.NetworkReachability),
 * which no registry serves: the type of the active network of the SDK's current context, -1 when none
 * is connected. */
package com.zendelia.sdk.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendelia.sdk.view.context.ViewContext;

public final class NetworkReachability {

    private NetworkReachability() {
    }

    public static int getNetworkType() {
        Context context = ViewContext.getInstance().getCurrentContext();
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
