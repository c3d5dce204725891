package com.dradatro.android.groups.util.config;

import android.content.Context;

import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigLocator;

/**
 * Reads the signed-in user from the application's GroupsConfig at each call, so a new login is
 * seen at once.
 */
public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    public static Configuration getConfiguration(Context context) {
        GroupsConfig config = GroupsConfigLocator.getGroupsConfig(context);
        return new Configuration(config.getUserId(), config.getAccessToken());
    }
}
