/*
 * Focus listener bound to an AlertDialog that changes the dialog window's soft-input mode when the
 * watched view gains focus.
 */
package com.dradatro.android.fragments.drawer;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener
    implements android.view.View.OnFocusChangeListener
{

    SoftInputFocusListener(DrawerSessionFragment drawerSessionFragment, AlertDialog alertDialog)
    {
        fragment = drawerSessionFragment;
        dialog = alertDialog;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        // Losing focus leaves the soft-input mode as it is.
        if (flag)
        {
            // show the soft keyboard once the input gains focus
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    final DrawerSessionFragment fragment;
    final AlertDialog dialog;
}
