/*
 * Operations a session screen offers on its map and dashboard: showing or hiding map actions,
 * collapsing or expanding the map to given bounds, locking and unlocking, and dashboard
 * configuration mode.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Context;

public interface SessionControl {

    void hideMapActions();

    void showMapActions();

    void updateState();

    void lock();

    void setMapTranslationX(float v);

    void unlock();

    void collapseMap(boolean animateBackground, int i, int top, int width, int height);

    void expandMap(int i, int top, int width, int height);

    void showMapFragment(Context context);

    void setDashboardConfigurationModeActive(boolean active);

    /**
     * Gives callers the map fragment behind these operations.
     */
    BoltMapFragment getMapFragment();
}
