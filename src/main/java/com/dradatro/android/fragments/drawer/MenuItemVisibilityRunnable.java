/*
 * Sets the visibility of the fragment's session menu items from the flags captured at
 * construction. It checks each item for null, so it is safe to run before the menu exists. It then
 * refreshes the power song item.
 */
package com.dradatro.android.fragments.drawer;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.viewmodel.DradatroViewModel;

class MenuItemVisibilityRunnable implements Runnable {
    final DrawerSessionFragment fragment;
    private final boolean liveTracking;
    private final boolean musicPlaying;
    private final boolean visible;

    MenuItemVisibilityRunnable(DrawerSessionFragment drawerSessionFragment, boolean visible, boolean liveTracking, boolean musicPlaying) {
        this.fragment = drawerSessionFragment;
        this.visible = visible;
        this.liveTracking = liveTracking;
        this.musicPlaying = musicPlaying;
    }

    @Override
    public void run() {
        boolean openMusicVisible = true;
        if (fragment.liveTrackingMenuItem != null) {
            // Live tracking is shown only if the item should be visible, live tracking is on and
            // menu items are not hidden.
            fragment.liveTrackingMenuItem.setVisible((this.visible && this.liveTracking) && !fragment.menuItemsHidden);
        }
        if (fragment.hiddenMenuItem != null) {
            // This item is always hidden.
            fragment.hiddenMenuItem.setVisible(false);
        }
        if (fragment.sessionMenuItem != null) {
            // The session item follows only menuItemsHidden.
            fragment.sessionMenuItem.setVisible(!fragment.menuItemsHidden);
        }

        // The Dradatro Music app is treated as active only if the setting is on and its package
        // is installed.
        boolean dradatroMusicActive = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.get().booleanValue() && CommonUtils.isPackageAvailable(fragment.getActivity(), "com.dradatro.android.music");
        if (fragment.musicPlayerMenuItem != null) {
            // The generic music player item is shown exactly when Dradatro Music is not active.
            fragment.musicPlayerMenuItem.setVisible(!dradatroMusicActive);
        }
        if (fragment.dradatroMusicMenuItem != null) {
            MenuItem openBuildInMusicPlayerMenuItem = fragment.dradatroMusicMenuItem;
            // The open-music item needs Dradatro Music to be active and no music playing. For
            // example, active and playing gives hidden, active and not playing gives shown.
            if (!dradatroMusicActive || musicPlaying) {
                openMusicVisible = false;
            }
            openBuildInMusicPlayerMenuItem.setVisible(openMusicVisible);
        }
        // The power song item is refreshed last, after the other items have been set.
        DrawerSessionFragment.updatePowerSongMenuItem(fragment);
    }
}
