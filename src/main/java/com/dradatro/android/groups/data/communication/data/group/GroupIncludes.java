/*
 * Holds include parameter values for group requests, naming related resources to embed.
 */
package com.dradatro.android.groups.data.communication.data.group;

@SuppressWarnings("unused")
public class GroupIncludes {

    // current user inside group
    public static final String INCLUDE_CURRENT_GROUP_MEMBER = "current_group_member";
}
