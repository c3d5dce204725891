/*
 * Handles cancelling the description dialog in the same way as its buttons: it clears the current
 * dialog and saves the photo with the text typed so far.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class DescriptionInputCancelListener implements DialogInterface.OnCancelListener {
    final DrawerSessionFragment fragment;
    final EditText input;

    DescriptionInputCancelListener(DrawerSessionFragment drawerSessionFragment, EditText editText) {
        this.fragment = drawerSessionFragment;
        this.input = editText;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Even on cancel the photo is saved, using the current input text, which may be empty.
        fragment.currentDialog = null;
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, this.input.getText().toString());
    }
}
