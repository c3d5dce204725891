package com.dradatro.android.groups.data.communication.data.inviteableUser;

import android.text.TextUtils;

/**
 * Holds values for the include query parameter of invitable-user requests.
 */
@SuppressWarnings("unused")
public class InviteableUserIncludes {

    // include users resource
    public static final String INCLUDE_USER = "user";

    // include avatar resource
    public static final String INCLUDE_AVATAR = "user.avatar";

    // include users resource and avatar resource
    public static final String INCLUDE_USER_AND_AVATAR = TextUtils.join(",", new String[] {INCLUDE_USER, INCLUDE_AVATAR});
}
