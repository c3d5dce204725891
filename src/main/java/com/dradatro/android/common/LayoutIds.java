package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Layout identifiers of the login, registration and leaderboard screens. Every field reads the
 * app's R, so the values stay compile-time constants.
 */
public final class LayoutIds {

    public static final int activityLeaderboard = R.layout.activityLeaderboard;
    public static final int activityLogin = R.layout.activityLogin;
    public static final int activityLoginSelection = R.layout.activityLoginSelection;
    public static final int activityRegister1 = R.layout.activityRegister1;
    public static final int activityRegister2 = R.layout.activityRegister2;
    public static final int activityRegister3 = R.layout.activityRegister3;
    public static final int activityRegister4 = R.layout.activityRegister4;
    public static final int activityResetPassword = R.layout.activityResetPassword;
    public static final int swipeyTabButton = R.layout.swipeyTabButton;
}
