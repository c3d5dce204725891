/*
 * Reuses GoldActivity's screen tracking and billing setup but swaps the content for the membership
 * overview, ignoring any "args" extra.
 */
package com.dradatro.android.gold.activities;

import android.support.v4.app.Fragment;

import com.dradatro.android.gold.fragment.ProfileOverviewFragment;

/**
 * Shows the user's gold membership (ProfileOverviewFragment).
 */
public class GoldProfileOverviewActivity extends GoldActivity {

    @Override
    protected Fragment createContentFragment() {
        return ProfileOverviewFragment.newInstance();
    }
}
