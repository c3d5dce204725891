/*
 * Cancel listener for a text-input dialog. Cancelling still calls access$9200 and then hands the
 * EditText's text to access$3400, so backing out ends the same way as pressing a button.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class PhotoDescriptionCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    PhotoDescriptionCancelListener(DrawerSessionFragment drawersessionfragment, EditText edittext)
    {
        fragment = drawersessionfragment;
        input = edittext;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        DrawerSessionFragment.access$9200(fragment);
        // The text is read when the dialog is cancelled, so it reflects whatever was typed up to
        // then.
        DrawerSessionFragment.access$3400(fragment, input.getText().toString());
    }

    final DrawerSessionFragment fragment;
    final EditText input;
}
