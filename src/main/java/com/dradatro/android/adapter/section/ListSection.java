package com.dradatro.android.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * One section of a sectioned list: a header row followed by its items, with the header present
 * only when the list is non-empty.
 */
public class ListSection<T>
{

    private final Class<?> itemClass;
    private List<T> items;
    private int itemViewType;
    private final SectionRenderer<T> renderer;
    private View headerView;
    private int headerViewType;
    private boolean headerEnabled;

    /**
     * The first int is the header view type and the second the item view type.
     */
    public ListSection(int i, int j, List<T> list, Class<?> class1, SectionRenderer<T> sectionrenderer)
    {
        renderer = sectionrenderer;
        itemClass = class1;
        headerView = null;
        itemViewType = j;
        headerViewType = i;
        setItems(list);
    }

    public int getCount()
    {
        int i;
        if (items == null)
        {
            i = 0;
        } else
        {
            i = items.size();
        }
        // One extra row for the header, so an empty or null list counts as zero rows.
        return i + (headerEnabled ? 1 : 0);
    }

    public T getItem(int i)
    {
        // Position 0 is the header; items start at position 1.
        if (i == 0 && headerEnabled)
        {
            return null;
        }
        return items.get(i - (headerEnabled ? 1 : 0));
    }

    public List<T> getItems()
    {
        return items;
    }

    public View getView(LayoutInflater layoutInflater, int i, View view, ViewGroup viewGroup)
    {
        // Index 0 is treated as the header even though getViewType only does so when the header is
        // enabled.
        if (i == 0)
        {
            if (headerView == null)
            {
                headerView = renderer.getHeaderView(layoutInflater, items, viewGroup);
                // The header is made non-interactive so taps on it do nothing.
                headerView.setEnabled(false);
                headerView.setClickable(false);
            }
            return headerView;
        }
        // a recycled view is reused only if it was built for this section's item class
        boolean flag;
        if (view != null && view.getTag() != null && view.getTag().getClass().equals(itemClass))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        int j;
        if (headerEnabled)
        {
            j = 1;
        } else
        {
            j = 0;
        }
        i -= j;
        j = i;
        return renderer.getView(layoutInflater, items.get(i), j, flag ? view : null, viewGroup, items);
    }

    public int getViewType(int i)
    {
        int j;
        if (i == 0 && headerEnabled)
        {
            j = headerViewType;
        } else
        {
            j = itemViewType;
        }
        return j;
    }

    public void handleItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        int j;
        if (i == 0 && headerEnabled)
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
        j = i - j;
        i = j;
        renderer.onItemClick(adapterview, view, items.get(j), i);
    }

    public boolean hasHeader()
    {
        return headerEnabled;
    }

    /**
     * Row 0 is always reported as non-item, regardless of whether the header is enabled.
     */
    public boolean isItemPosition(int i)
    {
        if (i == 0)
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

    public void setItems(List<T> list)
    {
        items = list;
        boolean flag;
        if (list != null && list.size() > 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        // The header shows only for a non-empty list, keeping getCount at zero for empty sections.
        headerEnabled = flag;
    }
}
