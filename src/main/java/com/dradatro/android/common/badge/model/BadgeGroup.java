package com.dradatro.android.common.badge.model;

import java.io.Serializable;
import java.util.List;

/**
 * Badges shown together (see BadgeType), the index of the one reached (-1 for none) and the badge
 * that shows the progress towards the next one.
 */
public class BadgeGroup implements Serializable {

    private final BadgeType type;
    private final List<Badge> badges;
    private final int currentIndex;
    private final Badge progressBadge;

    public BadgeGroup(BadgeType type, List<Badge> badges, int currentIndex, Badge progressBadge) {
        this.type = type;
        this.badges = badges;
        this.currentIndex = currentIndex;
        this.progressBadge = progressBadge;
    }

    public BadgeType getType() {
        return type;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Badge getProgressBadge() {
        return progressBadge;
    }

    /**
     * The progress of the progress badge in percent, 0 without one.
     */
    public int getProgress() {
        return progressBadge != null ? progressBadge.getProgress() : 0;
    }
}
