package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Drawables of the badge views: the placeholder shown until a badge image is loaded, and the mask
 * a loaded badge image is cut to. Every field reads the app's R.
 */
public final class BadgeDefaults {

    public static final int badgePlaceholder = R.drawable.badge_placeholder;

    public static final int badgeMask = R.drawable.badge_mask;
}
