/*
 * Contract for one drawer row: it builds its own list view, may supply a Fragment, gives a title
 * as text or as a resource id, gives an icon resource id, and reports checked, clickable and
 * per-activity visibility.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;

public interface DrawerItem
{
    View getView(Context context, int position, View convertView, ViewGroup parent, DrawerAdapter adapter);

    Fragment getFragment(Context context);

    String getTitle();

    boolean isVisibleIn(BaseFragmentActivity activity);

    int getTitleResId();

    int getIconResId();

    boolean isChecked();

    boolean isClickable();
}
