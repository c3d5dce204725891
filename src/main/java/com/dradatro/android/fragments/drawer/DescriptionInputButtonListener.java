/*
 * Handles one dialog button by clearing the fragment's current dialog and saving the geotagged
 * photo with whatever text the input field holds.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class DescriptionInputButtonListener implements DialogInterface.OnClickListener {
    final DrawerSessionFragment fragment;
    final EditText input;

    DescriptionInputButtonListener(DrawerSessionFragment drawerSessionFragment, EditText editText) {
        this.fragment = drawerSessionFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog reference is cleared before saving; the typed text is passed as is and may be
        // empty.
        fragment.currentDialog = null;
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, this.input.getText().toString());
    }
}
