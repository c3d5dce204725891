/*
 * Lists DrawerItem rows and lets each item build its own view, reporting three view types so
 * recycled views only go to items of the same kind. Dividers cannot be selected. The selected
 * position is stored and refreshes the list. getHeightOfRange estimates the pixel height of list
 * positions where footer views come first and adapter items follow.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradatro.android.common.AppResources;

public class DrawerAdapter extends ArrayAdapter<DrawerItem>
{

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private final Context context;

    private final float itemHeight;
    private final float dividerHeight;

    public DrawerAdapter(Context context)
    {
        super(context, 0);
        this.context = context;
        itemHeight = context.getResources().getDimension(AppResources.DimenRes.drawer_item_height);
        // A fixed 17dp converted to pixels, for example 34 px at density 2.
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());
    }

    /** Shows these items instead of the current ones. */
    public void setItems(java.util.List<DrawerItem> items)
    {
        // Turns off notification per call, so clear and addAll do not each refresh the list; the
        // single notifyDataSetChanged does that. A null list leaves the adapter empty.
        setNotifyOnChange(false);
        clear();
        if (items != null)
        {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getItem(position).getView(context, position, convertView, parent, this);
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover the values 0 to 2 that getItemViewType returns.
        return 3;
    }

    // 2 = divider, 1 = hidden item, 0 = visible item
    @Override
    public int getItemViewType(int position)
    {
        DrawerItem item = getItem(position);
        if (item instanceof DividerDrawerItem)
        {
            return 2;
        }
        else if (!((DrawerItem2) item).isVisible())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        return !(getItem(position) instanceof DividerDrawerItem);
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Positions below footers.length are footers, and later positions map to the adapter item at
     * position minus footers.length. Visible items add itemHeight, dividers add dividerHeight and
     * hidden items add nothing. Example with one footer, start 0 and end 3: items 0 to 2 are
     * scanned and footer 0's height is added.
     */
    public float getHeightOfRange(int start, int end, View... footers)
    {
        int numVisible = 0;
        int numDivider = 0;
        float heightFooters = 0;
        int lowerBound = Math.max(start - footers.length, 0);
        int upperBound = end - footers.length;

        // A range with end before start returns 0 before any item is read.
        if (end < start)
        {
            return 0;
        }

        for (int i = lowerBound; i <= upperBound; i++)
        {
            if (getItemViewType(i) == 0)
            {
                numVisible++;
            }
            else if (getItemViewType(i) == 2)
            {
                numDivider++;
            }
        }

        // Footers are summed from index start through end, so this loop adds nothing once start is at
        // or beyond footers.length.
        for (int i = start; i < footers.length && i <= end; i++)
        {
            heightFooters += footers[i].getHeight();
        }

        return ((numVisible * itemHeight) + (numDivider * dividerHeight) + heightFooters);
    }
}
