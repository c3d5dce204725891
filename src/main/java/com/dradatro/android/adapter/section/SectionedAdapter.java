package com.dradatro.android.adapter.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Flattens an array of ListSections into one list; each section's rows, header included, occupy a
 * contiguous run of positions in array order.
 */
public abstract class SectionedAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener
{
    // Location of a list row: the section it falls into and its index inside that section
    private class ItemPosition
    {
        public int itemIndex;
        public int sectionIndex;

        public ItemPosition(int i, int j)
        {
            super();
            itemIndex = i;
            sectionIndex = j;
        }
    }


    private final Context context;
    private final LayoutInflater inflater;
    private ListSection sections[];
    private boolean showHeader;

    public SectionedAdapter(Context context1)
    {
        showHeader = false;
        context = context1;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
    }

    private synchronized void clearSectionViews()
    {
        ListSection alistsection[] = sections;
        int i = alistsection.length;
        for (int j = 0; j < i; j++)
        {
            alistsection[j].resetHeaderView();
        }
    }

    /**
     * Walks sections subtracting each count until the position falls inside one; e.g. counts 3 and
     * 4, position 5 gives section 1, index 2.
     */
    private ItemPosition findPosition(int i)
    {
        boolean found = false;
        int j = 0;
        int k;
        k = i;
        int l = sections.length;
        while (j < l)
        {
            ListSection listSection = getSection(j);
            k -= listSection.getCount();
            if (k >= 0)
            {
                ++j;
                continue;
            } else
            {
                // Undo the last subtraction so k becomes the index within the section just
                // overshot.
                k += listSection.getCount();
                found = true;
                break;
            }
        }

        if (found == true)
        {
            return new ItemPosition(k, j);
        } else
        {
            // Positions beyond the total count, or any position when sections is empty, end up
            // here.
            throw new IllegalArgumentException(String.format("Can't find the view in the ListSections. Position: %d", new Object[] {
                Integer.valueOf(i)
            }));
        }
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public Object getItem(int i)
    {
        ItemPosition itemPosition = findPosition(i);
        return getSection(itemPosition.sectionIndex).getItem(itemPosition.itemIndex);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public synchronized int getItemViewType(int i)
    {
        ItemPosition itemPosition = findPosition(i);
        return getSection(itemPosition.sectionIndex).getViewType(itemPosition.itemIndex);
    }

    public synchronized ListSection getSection(int i)
    {
        return sections[i];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ItemPosition itemPosition = findPosition(i);
        return getSection(itemPosition.sectionIndex).getView(inflater, itemPosition.itemIndex, view, viewGroup);
    }

    public boolean hasSections()
    {
        return sections != null && sections.length > 0;
    }

    @Override
    public boolean isEnabled(int i)
    {
        ItemPosition itemPosition = findPosition(i);
        ListSection listSection = getSection(itemPosition.sectionIndex);
        // Section index 0 is the header row whenever the section is non-empty, so it is reported
        // as disabled.
        i = itemPosition.itemIndex;
        return listSection.isItemPosition(i);
    }

    /**
     * Position is shifted by one when an extra list header is shown; out-of-range positions answer
     * false instead of throwing.
     */
    public boolean isHeaderPosition(int i)
    {
        int j = 0;
        if (showHeader)
        {
            j = 1;
        }
        try
        {
            return findPosition(i - j).itemIndex == 0;
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Position 0 belongs to the extra header row and is ignored; later positions are shifted
        // back before lookup.
        if (showHeader)
        {
            if (i == 0)
            {
                return;
            }
            i--;
        }
        ItemPosition itemPosition = findPosition(i);
        ListSection listSection = getSection(itemPosition.sectionIndex);
        i = itemPosition.itemIndex;
        listSection.handleItemClick(adapterview, view, i, l);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Cached header views are dropped first so the next getView rebuilds them from the new
        // data.
        clearSectionViews();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated()
    {
        clearSectionViews();
        super.notifyDataSetInvalidated();
    }

    /**
     * Counts positions the same way the list shows them, including the optional list header and
     * each section header; returns -1 when no item equals obj.
     */
    public int positionOf(Object obj)
    {
        int j;
        if (showHeader)
        {
            j = 1;
        } else
        {
            j = 0;
        }
        for (ListSection listSection : sections)
        {
            if (listSection.hasHeader())
            {
                j++;
            }
            if (listSection.getItems() == null)
            {
                continue;
            }
            for (Object obj1 : listSection.getItems())
            {
                // obj must be non-null, since equals is called on it.
                if (obj.equals(obj1))
                {
                    return j;
                }
                j++;
            }
        }

        return -1;
    }

    public synchronized void setSections(ListSection alistsection[], boolean notify)
    {
        // The array is kept as passed, not copied.
        sections = alistsection;
        if (notify)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the array overload, this never notifies the list of the change.
     */
    public synchronized void setSections(List<? extends ListSection> list)
    {
        sections = new ListSection[list.size()];
        for (int i = 0; i < sections.length; i++)
        {
            sections[i] = list.get(i);
        }

    }

    @Override
    public synchronized int getCount()
    {
        // Null sections count as an empty list, though findPosition and clearSectionViews would
        // throw on null.
        if (sections == null)
        {
            return 0;
        }
        int i = 0;
        ListSection alistsection[] = sections;
        int k = alistsection.length;
        for (int j = 0; j < k; j++)
        {
            i = alistsection[j].getCount() + i;
        }
        return i;
    }

    public synchronized void setShowHeader(boolean flag)
    {
        showHeader = flag;
    }

}
