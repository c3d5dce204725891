package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Menu identifiers of the badge and leaderboard screens. Every field reads the app's R, so the
 * values stay compile-time constants.
 */
public final class MenuIds {

    public static final int menuBadge = R.menu.menuBadge;
    public static final int menuLeaderboard = R.menu.menuLeaderboard;
}
