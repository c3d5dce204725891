/*
 * Button listener for the text-input dialog. It ignores which button was pressed and runs
 * clears currentDialog and then saves the geotagged photo with the typed text.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class PhotoDescriptionButtonListener
    implements android.content.DialogInterface.OnClickListener
{

    PhotoDescriptionButtonListener(DrawerSessionFragment drawerSessionFragment, EditText editText)
    {
        fragment = drawerSessionFragment;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        fragment.currentDialog = null;
        // Same order as the cancel handler, so every way out of the dialog calls these two in
        // sequence.
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, input.getText().toString());
    }

    final DrawerSessionFragment fragment;
    final EditText input;
}
