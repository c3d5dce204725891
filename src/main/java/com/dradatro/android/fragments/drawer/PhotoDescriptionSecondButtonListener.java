/*
 * Second button listener with the same body. The which argument is not checked, so this button
 * also clears currentDialog and then submits the EditText contents to saveGeotaggedPhoto.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class PhotoDescriptionSecondButtonListener
    implements android.content.DialogInterface.OnClickListener
{

    PhotoDescriptionSecondButtonListener(DrawerSessionFragment drawerSessionFragment, EditText editText)
    {
        fragment = drawerSessionFragment;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        fragment.currentDialog = null;
        // The input is captured at construction, so it is the same EditText the other handlers
        // read.
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, input.getText().toString());
    }

    final DrawerSessionFragment fragment;
    final EditText input;
}
