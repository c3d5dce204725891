package com.dradatro.android.fragments.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Second button handler with the same effect as the other one: clear and forward the text.
 */
class DescriptionInputSecondButtonListener implements DialogInterface.OnClickListener {
    final DrawerSessionFragment fragment;
    final EditText input;

    DescriptionInputSecondButtonListener(DrawerSessionFragment drawerSessionFragment, EditText editText) {
        this.fragment = drawerSessionFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DrawerSessionFragment.access$2400(fragment, null);
        DrawerSessionFragment.access$3100(fragment, this.input.getText().toString());
    }
}
