package com.dradatro.android.common.badge.model;

/**
 * The look of a badge image: as it is now for the user, as a not yet earned badge, or awarded.
 */
public enum BadgeState {
    Current,
    Visible,
    Awarded
}
