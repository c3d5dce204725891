/*
 * Focus listener for a view inside an AlertDialog that sets the dialog window to keep the soft
 * keyboard visible once the view gains focus.
 */
package com.dradatro.android.fragments.drawer;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class ShowKeyboardFocusListener implements View.OnFocusChangeListener {
    final DrawerSessionFragment fragment;
    final AlertDialog dialog;

    ShowKeyboardFocusListener(DrawerSessionFragment drawerSessionFragment, AlertDialog alertDialog) {
        this.fragment = drawerSessionFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, and the mode already set stays on the window.
        if (hasFocus) {
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
