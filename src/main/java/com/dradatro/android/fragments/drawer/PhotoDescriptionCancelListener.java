/*
 * Cancel listener for a text-input dialog. Cancelling still clears currentDialog and then hands the
 * EditText's text to saveGeotaggedPhoto, so backing out ends the same way as pressing a button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class PhotoDescriptionCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    PhotoDescriptionCancelListener(DrawerSessionFragment drawerSessionFragment, EditText editText)
    {
        fragment = drawerSessionFragment;
        input = editText;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        fragment.currentDialog = null;
        // The text is read when the dialog is cancelled, so it reflects whatever was typed up to
        // then.
        DrawerSessionFragment.saveGeotaggedPhoto(fragment, input.getText().toString());
    }

    final DrawerSessionFragment fragment;
    final EditText input;
}
