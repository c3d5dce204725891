/*
 * Sort parameter value for member list requests, ordering by first name.
 */
package com.dradatro.android.groups.data.communication.data.member;

@SuppressWarnings("unused")
public class MemberSort {

    // Sort by first_name ascending
    public static final String FIRST_NAME_ASCENDING = "first_name";
}
