/*
 * Callback receiving the value of the popup action the user picked.
 */
package com.dradatro.android.common.ui.view.popup;

public interface OnPopupActionSelectedListener {
    void onActionSelected(Object value);
}
