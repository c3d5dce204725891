/*
 * Sort parameter values for group list requests, sent as strings to the server.
 */
package com.dradatro.android.groups.data.communication.data.group;

@SuppressWarnings("unused")
public class GroupSort {

    public static final String GROUP_NAME_ASCENDING = "name";

    public static final String MEMBER_COUNT_ASCENDING = "-member_count";
}
