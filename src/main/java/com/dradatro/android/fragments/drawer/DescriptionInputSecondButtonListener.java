/*
 * Handles a second dialog button exactly like the first one: it clears the current dialog and
 * saves the geotagged photo with the input text.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class DescriptionInputSecondButtonListener implements DialogInterface.OnClickListener {
    final DrawerSessionFragment fragment;
    final EditText input;

    DescriptionInputSecondButtonListener(DrawerSessionFragment drawerSessionFragment, EditText editText) {
        this.fragment = drawerSessionFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog reference is cleared before the save runs, and the text is passed without any
        // check.
        fragment.currentDialog = null;
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, this.input.getText().toString());
    }
}
