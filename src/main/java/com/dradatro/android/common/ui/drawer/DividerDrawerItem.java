/*
 * Supplies a non-clickable divider row for the drawer list, inflating the divider layout only when
 * no view is given for reuse. It reports no title, zero resource ids, no fragment and never
 * checked, and it is visible in every activity. DrawerAdapter gives it its own view type, so any
 * recycled view passed in is a divider view.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;

public class DividerDrawerItem implements DrawerItem
{
    @Override
    public View getView(Context context, int position, View convertView, ViewGroup parent, DrawerAdapter adapter)
    {
        if (convertView == null)
        {
            // Inflated with a null parent, so the layout root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.list_item_drawer_divider, null);
        }
        return convertView;
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public boolean isVisibleIn(BaseFragmentActivity activity)
    {
        return true;
    }

    @Override
    public int getTitleResId()
    {
        return 0;
    }

    @Override
    public int getIconResId()
    {
        return 0;
    }

    @Override
    public boolean isChecked()
    {
        return false;
    }

    @Override
    public boolean isClickable()
    {
        return false;
    }


    @Override
    public Fragment getFragment(Context context)
    {
        return null;
    }

}
