/*
 * Supplies the React base configuration with a friends configuration. It builds one on each
 * request by passing the inherited appContext, null, "friends" and false to FriendsConfigBuilder.
 */
package com.dradatro.android.util.social;

import android.content.Context;

import com.dradatro.android.common.util.react.BaseReactConfig;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.util.FriendsConfigBuilder;

public class FriendsConfigurator extends BaseReactConfig {

    /**
     * All three values go straight to BaseReactConfig, which keeps the context later read as
     * appContext.
     */
    public FriendsConfigurator(Context ctx, String reactServerURL, String version) {
        super(ctx, reactServerURL, version);
    }

    @Override
    public FriendsConfiguration getFriendsConfiguration() {
        return FriendsConfigBuilder.buildFriendsConfiguration(appContext, null, "friends", false);
    }
}
