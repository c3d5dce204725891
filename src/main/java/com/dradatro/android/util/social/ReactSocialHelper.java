/*
 * Static entry points that tie React social features to the hub URL from ServerEnvironment and one
 * fixed version string. createInstance wraps them in a FriendsConfigurator and attaches the
 * lifecycle listener. init passes the same pair to updateRnaIfDue, and initWithDefaults passes it
 * to startRnaUpdate.
 */
package com.dradatro.android.util.social;

import android.content.Context;

import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.common.util.react.ReactHelper;
import com.dradatro.android.content.react.ReactLifecycleListener;
import com.dradatro.android.content.react.ReactProvider;

public class ReactSocialHelper extends ReactHelper {

    /**
     * Creates the ReactProvider with the default server URL and version and registers the listener.
     */
    public static ReactProvider createInstance(Context context, ReactLifecycleListener listener) {
        // The same version literal appears in all three methods, so a change must be made in each.
        FriendsConfigurator c = new FriendsConfigurator(context, ServerEnvironment.getHubsUrl(), "3.6.2");
        // The listener is attached before returning, so callers get a provider already wired for
        // callbacks.
        c.setCallback(listener);
        return c;
    }

    public static void init(Context context) {
        updateRnaIfDue(context, ServerEnvironment.getHubsUrl(), "3.6.2");
    }

    public static void initWithDefaults(Context context) {
        startRnaUpdate(context, ServerEnvironment.getHubsUrl(), "3.6.2");
    }
}
