package com.dradatro.android.common.badges;

import com.dradatro.android.common.badge.model.Badge;

/**
 * Told which badge the badge screen shows once it is loaded.
 */
public interface LoadingListener {

    void onBadgeLoaded(Badge badge);
}
