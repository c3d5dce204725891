package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * View and menu item identifiers of the login, registration, leaderboard and badge screens. Every
 * field reads the app's R, so the values stay compile-time constants.
 */
public final class GenderViewIds {

    public static final int emailSignUpButton = R.id.emailSignUpButton;
    public static final int leaderboardPager = R.id.leaderboardPager;
    public static final int leaderboardTabIndicator = R.id.leaderboardTabIndicator;
    public static final int loginSelectionContent = R.id.loginSelectionContent;
    public static final int loginSelectionHeader = R.id.loginSelectionHeader;
    public static final int maleButton = R.id.maleButton;
    public static final int menuLeaderboardFacebook = R.id.menuLeaderboardFacebook;
    public static final int menuLeaderboardFriends = R.id.menuLeaderboardFriends;
    public static final int menuLeaderboardWorld = R.id.menuLeaderboardWorld;
    public static final int menuShare = R.id.menuShare;
    public static final int menuShareBadge = R.id.menuShareBadge;
    public static final int menuShareEmail = R.id.menuShareEmail;
    public static final int menuShareFacebook = R.id.menuShareFacebook;
    public static final int progressOverlay = R.id.progressOverlay;
    public static final int titleBarProgress = R.id.titleBarProgress;
}
