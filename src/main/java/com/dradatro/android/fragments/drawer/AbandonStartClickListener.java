/*
 * Handles a dialog button by resetting the fragment's session start and then re-enabling the start
 * button in the shared current-session view model.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroViewModel;

class AbandonStartClickListener implements DialogInterface.OnClickListener {
    final DrawerSessionFragment fragment;

    AbandonStartClickListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The reset runs before the button is re-enabled, so the button becomes usable only after
        // the start state has been cleared.
        fragment.resetSessionStart();
        ((DradatroViewModel.getInstance()).getCurrentSessionViewModel()).isStartButtonEnabled.set(true);
    }
}
