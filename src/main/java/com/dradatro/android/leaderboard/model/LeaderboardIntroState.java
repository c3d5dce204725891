package com.dradatro.android.leaderboard.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed inside an Intent or Bundle.
 */
public interface LeaderboardIntroState extends Serializable {

    /**
     * @return true if the intro screen was already shown to the current user. If not - return false
     */
    boolean isIntroSeen();

    /**
     * Make sure intro is not shown for the next time for the current user
     */
    void markIntroSeen();
}
