/*
 * Models one section of a sectioned list: a header row at local position 0, present only while the
 * item list is non-empty, followed by the items. Position arithmetic is done here, while building
 * views and handling clicks are handed to a SectionRenderer. The header view is built once and
 * cached until resetHeaderView is called.
 */
package com.dradatro.android.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public class ListSection<T>
{

    private final Class<?> itemClass;
    private List<T> items;
    private int itemViewType;
    private final SectionRenderer<T> renderer;
    private View headerView;
    private int headerViewType;
    private boolean headerEnabled;

    public ListSection(int headerType, int itemType, List<T> list, Class<?> holderClass, SectionRenderer<T> sectionRenderer)
    {
        renderer = sectionRenderer;
        itemClass = holderClass;
        headerView = null;
        itemViewType = itemType;
        headerViewType = headerType;
        setItems(list);
    }

    /**
     * A null or empty list counts as 0 rows, since the header is dropped along with the items; 3
     * items give 4 rows.
     */
    public int getCount()
    {
        int count;
        if (items == null)
        {
            count = 0;
        } else
        {
            count = items.size();
        }
        return count + (headerEnabled ? 1 : 0);
    }

    /**
     * Returns null for the header row; other positions shift down by one while the header is on,
     * so position 1 gives items.get(0).
     */
    public T getItem(int position)
    {
        if (position == 0 && headerEnabled)
        {
            return null;
        }
        return items.get(position - (headerEnabled ? 1 : 0));
    }

    public List<T> getItems()
    {
        return items;
    }

    public View getView(LayoutInflater layoutInflater, int position, View view, ViewGroup viewGroup)
    {
        if (position == 0)
        {
            // The cached header is disabled and not clickable, and it is rebuilt only after
            // resetHeaderView clears it.
            if (headerView == null)
            {
                headerView = renderer.getHeaderView(layoutInflater, items, viewGroup);
                headerView.setEnabled(false);
                headerView.setClickable(false);
            }
            return headerView;
        }
        // a recycled view is reused only if it was built for this section's item class
        boolean reuseView;
        if (view != null && view.getTag() != null && view.getTag().getClass().equals(itemClass))
        {
            reuseView = true;
        } else
        {
            reuseView = false;
        }
        int j;
        if (headerEnabled)
        {
            j = 1;
        } else
        {
            j = 0;
        }
        // The renderer gets the index among the items, not the position within the section.
        position -= j;
        j = position;
        return renderer.getView(layoutInflater, items.get(position), j, reuseView ? view : null, viewGroup, items);
    }

    public int getViewType(int position)
    {
        int viewType;
        if (position == 0 && headerEnabled)
        {
            viewType = headerViewType;
        } else
        {
            viewType = itemViewType;
        }
        return viewType;
    }

    public void handleItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        int j;
        // Header clicks are ignored; item clicks reach the renderer with the index among the
        // items.
        if (position == 0 && headerEnabled)
        {
            return;
        }
        if (headerEnabled)
        {
            j = 1;
        } else
        {
            j = 0;
        }
        j = position - j;
        position = j;
        renderer.onItemClick(adapterView, view, items.get(j), position);
    }

    public boolean hasHeader()
    {
        return headerEnabled;
    }

    /**
     * Local position 0 is never an item row, which SectionedAdapter.isEnabled uses to disable it.
     */
    public boolean isItemPosition(int position)
    {
        if (position == 0)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public void resetHeaderView()
    {
        headerView = null;
    }

    /**
     * headerEnabled follows the list and is on only when the list is non-null and non-empty, so
     * the count and offsets change with every call.
     */
    public void setItems(List<T> list)
    {
        items = list;
        boolean hasItems;
        if (list != null && list.size() > 0)
        {
            hasItems = true;
        } else
        {
            hasItems = false;
        }
        headerEnabled = hasItems;
    }
}
