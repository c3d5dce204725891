package com.dradatro.android.common.ui.view.popup;

import android.widget.ListAdapter;

/**
 * The list adapter a PopupDialog shows: both PopupAdapter (for Popup) and PopupListAdapter (for
 * DradatroPopup) mark the clicked row through selectItem.
 */
public interface SelectableListAdapter extends ListAdapter {
    void selectItem(int index);
}
