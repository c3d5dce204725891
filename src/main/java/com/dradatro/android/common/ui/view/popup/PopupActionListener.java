/*
 * Callback for a picked popup row, with its position, tag and item.
 */
package com.dradatro.android.common.ui.view.popup;

public interface PopupActionListener {
    public void onPopupActionSelected(int position, Object tag, PopupItem item);
}
