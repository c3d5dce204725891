/*
 * Negative-button handler that passes false to restartWithLiveTracking, the same call the positive path makes
 * with true. It does not dismiss the dialog itself.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class ShareDeclineListener
    implements DradatroAlertDialog.NegativeButtonClickListener
{

    ShareDeclineListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog runtasticalertdialog)
    {
        DrawerSessionFragment.restartWithLiveTracking(fragment, false);
    }

    final DrawerSessionFragment fragment;
}
