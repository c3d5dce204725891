package com.dradatro.android.common.badge.model;

/**
 * How a group of badges shows: a single badge, a stack of repeated awards, or milestones of which
 * the reached one shows.
 */
public enum BadgeType {
    Normal,
    Stack,
    Milestone
}
