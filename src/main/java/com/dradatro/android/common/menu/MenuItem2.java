/*
 * Serializable menu entry with icon and title resource ids, sort order and tag; the three-argument
 * constructor sets order to 0, and fragmentClass and name are left for callers to assign.
 */
package com.dradatro.android.common.menu;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class MenuItem2 implements Serializable {
    public int iconResId;
    public int titleResId;
    public int order;
    public Class<? extends Fragment> fragmentClass;
    public String name;
    public String tag;

    public MenuItem2(int iconResId, int titleResId, String tag) {
        this(iconResId, titleResId, 0, tag);
    }

    public MenuItem2(int iconResId, int titleResId, int order, String tag) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.order = order;
        this.tag = tag;
    }
}
