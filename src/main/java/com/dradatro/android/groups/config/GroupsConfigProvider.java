/*
 * Implemented by the Application so GroupsConfigLocator can obtain the groups configuration.
 */
package com.dradatro.android.groups.config;

public interface GroupsConfigProvider {
    GroupsConfig getGroupsConfig();
}
