package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

/**
 * Declining sharing records the choice and continues with sharing off.
 */
class DrawerSessionFragmentClosure13 implements DradatroAlertDialog.NegativeButtonClickListener {
    final DrawerSessionFragment fragment;

    DrawerSessionFragmentClosure13(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog dradatroAlertDialog) {
        fragment.shareConfirmed = false;
        DrawerSessionFragment.access$7300(fragment, false);
    }
}
