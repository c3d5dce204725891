/*
 * Second button listener with the same body. The which argument is not checked, so this button
 * also calls access$9200 and then submits the EditText contents to access$3400.
 */
package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

class PhotoDescriptionSecondButtonListener
    implements android.content.DialogInterface.OnClickListener
{

    PhotoDescriptionSecondButtonListener(DrawerSessionFragment drawersessionfragment, EditText edittext)
    {
        fragment = drawersessionfragment;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        DrawerSessionFragment.access$9200(fragment);
        // The input is captured at construction, so it is the same EditText the other handlers
        // read.
        DrawerSessionFragment.access$3400(fragment, input.getText().toString());
    }

    final DrawerSessionFragment fragment;
    final EditText input;
}
