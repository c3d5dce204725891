/*
 * Click listener that cancels a running countdown and then calls dropCancelledCountdown. When no countdown
 * exists, the click does nothing.
 */
package com.dradatro.android.fragments.drawer;

import android.view.View;

class CancelCountdownClickListener
    implements android.view.View.OnClickListener
{

    CancelCountdownClickListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view)
    {
        // countdown is a fragment field that can be null, and the check avoids calling cancel on
        // null.
        if (fragment.countdown != null)
        {
            fragment.countdown.cancel();
            DrawerSessionFragment.dropCancelledCountdown(fragment);
        }
    }

    final DrawerSessionFragment fragment;
}
