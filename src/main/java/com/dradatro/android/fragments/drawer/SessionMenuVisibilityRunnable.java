/*
 * Runnable that recomputes which session menu items are visible. It combines three flags captured
 * at construction with the fragment's hidden state and the music settings. Every menu item is
 * optional, so each update is guarded by a null check and missing items are skipped. After the
 * visibility pass it always calls updatePowerSongMenuItem.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SessionMenuVisibilityRunnable
    implements Runnable
{

    SessionMenuVisibilityRunnable(DrawerSessionFragment drawerSessionFragment, boolean flag, boolean flag1, boolean flag2)
    {
        fragment = drawerSessionFragment;
        visible = flag;
        liveTracking = flag1;
        hideDradatroMusicItem = flag2;
    }

    @Override
    public void run()
    {
        boolean flag1 = true;
        if (fragment.liveTrackingMenuItem != null)
        {
            // Visible only when visible, liveTracking and not hidden all hold. For example,
            // visible=true, liveTracking=true, hidden=true gives false.
            fragment.liveTrackingMenuItem.setVisible(visible && liveTracking && !fragment.hidden);
        }
        if (fragment.musicMenuItem != null)
        {
            // hidden ^ true is simply the negation of hidden, the same as for the share item
            // below.
            fragment.musicMenuItem.setVisible(fragment.hidden ^ true);
        }
        if (fragment.shareMenuItem != null)
        {
            fragment.shareMenuItem.setVisible(fragment.hidden ^ true);
        }
        Boolean boolean1;
        boolean flag;
        // Dradatro Music counts only when enabled and installed
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.get().booleanValue() && CommonUtils.isPackageInstalled(fragment.getActivity(), "com.dradatro.android.music"))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        boolean1 = Boolean.valueOf(flag);
        // The music controller item and the Dradatro Music item are mutually exclusive: the
        // controller shows only when Dradatro Music is not in use.
        if (fragment.musicControllerMenuItem != null)
        {
            fragment.musicControllerMenuItem.setVisible(boolean1.booleanValue() ^ true);
        }
        if (fragment.dradatroMusicMenuItem != null)
        {
            boolean flag2 = flag1;
            // Starts from true and drops to false when Dradatro Music is not in use or
            // hideDradatroMusicItem is set.
            if (!boolean1.booleanValue() || hideDradatroMusicItem)
            {
                flag2 = false;
            }
            fragment.dradatroMusicMenuItem.setVisible(flag2);
        }
        DrawerSessionFragment.updatePowerSongMenuItem(fragment);
    }

    final DrawerSessionFragment fragment;
    final boolean visible;
    final boolean liveTracking;
    final boolean hideDradatroMusicItem;
}
