/*
 * Gets the GroupsConfig by casting the application context to GroupsConfigProvider, and throws a
 * RuntimeException when the application does not implement that interface.
 */
package com.dradatro.android.groups.config;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public class GroupsConfigLocator {

    /**
     * Returns the groups configuration supplied by the application.
     */
    @NonNull
    public static GroupsConfig getGroupsConfig(Context context) {
        // Uses the application context, so any Context from the same app leads to the same
        // provider.
        Application application = (Application) context.getApplicationContext();

        if(! (application instanceof GroupsConfigProvider)){
            throw new RuntimeException("Application does not implement EquipmentConfigurationProvider interface");
        }

        GroupsConfigProvider groupsConfigProvider = (GroupsConfigProvider) application;
        return groupsConfigProvider.getGroupsConfig();
    }
}
