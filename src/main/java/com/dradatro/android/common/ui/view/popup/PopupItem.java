/*
 * Plain data for one popup row: title, tag, checked and enabled flags, and an optional icon
 * resource. The adapter reads and writes these public fields directly.
 */
package com.dradatro.android.common.ui.view.popup;

import android.view.View;

public class PopupItem {
    public Object tag;
    public boolean checked = false;
    public boolean enabled = true;

    public final String title;

    public int iconRes;

    public PopupItem(CharSequence title, Object tag, boolean checked, View iconView) {
        // The title is converted to a String here, so a null title throws. toString returns it.
        this.title = title.toString();
        this.tag = tag;
        this.checked = checked;
    }

    public PopupItem(CharSequence title, Object tag, boolean checked) {
        this(title, tag, checked, null);
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        return title;
    }

}
