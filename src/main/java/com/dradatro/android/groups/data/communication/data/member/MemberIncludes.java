package com.dradatro.android.groups.data.communication.data.member;

/**
 * Holds values for the include query parameter of member requests; the dotted value reaches
 * through the user to its avatar.
 */
@SuppressWarnings("unused")
public class MemberIncludes {

    // include users resource
    public static final String INCLUDE_USER = "user";

    // include users resource and avatar resource
    public static final String INCLUDE_AVATAR = "user.avatar";

    // include group resource
    public static final String INCLUDE_GROUP = "group";
}
