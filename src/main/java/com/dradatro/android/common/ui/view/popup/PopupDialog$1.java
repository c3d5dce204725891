package com.dradatro.android.common.ui.view.popup;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row click handler for PopupDialog's list.
 */
class PopupDialog$1 implements AdapterView.OnItemClickListener
{

    final PopupDialog dialog;
    
    PopupDialog$1(PopupDialog popupDialog)
    {
        this.dialog = popupDialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Negative positions, which come from headers or invalid clicks, are ignored.
        if (position >= 0)
        {
            // Dismisses first, then selects, so the listener runs after the dialog closes.
            this.dialog.dismiss();
            this.dialog.adapter.selectItem(position);
        }
        }
    }
