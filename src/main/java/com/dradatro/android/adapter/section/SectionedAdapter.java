/*
 * Flattens an array of ListSections into one list for an AdapterView. findPosition turns a list
 * position into a section and a position inside it by subtracting section counts in order.
 * getView, getItem, getItemViewType and isEnabled all route through it to that section. An
 * optional leading row outside the sections, set by setShowHeader, is offset only in click
 * handling, isHeaderPosition and positionOf. Sections must be set before any lookup, and
 * notifyDataSetChanged clears cached section headers so they are rebuilt.
 */
package com.dradatro.android.adapter.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener
{
    // Location of a list row: the section it falls into and its index inside that section
    private class ItemPosition
    {
        public int itemIndex;
        public int sectionIndex;

        public ItemPosition(int itemIndex, int sectionIndex)
        {
            super();
            this.itemIndex = itemIndex;
            this.sectionIndex = sectionIndex;
        }
    }


    private final Context context;
    private final LayoutInflater inflater;
    private ListSection sections[];
    private boolean showHeader;

    public SectionedAdapter(Context context)
    {
        showHeader = false;
        this.context = context;
        // "layout_inflater" is the service name that Context.LAYOUT_INFLATER_SERVICE stands for.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    /**
     * Drops every section's cached header view, so the next getView builds it from the current
     * items.
     */
    private synchronized void clearSectionViews()
    {
        ListSection listSections[] = sections;
        int sectionCount = listSections.length;
        for (int j = 0; j < sectionCount; j++)
        {
            listSections[j].resetHeaderView();
        }
    }

    /**
     * Example with section counts 4 and 3: position 5 becomes 1 after the first section, then -2
     * after the second, which is restored to 1, giving section 1, index 1. Sections with a count
     * of 0 never stop the loop.
     */
    private ItemPosition findPosition(int position)
    {
        boolean found = false;
        int sectionIndex = 0;
        int index;
        index = position;
        int sectionCount = sections.length;
        while (sectionIndex < sectionCount)
        {
            ListSection listSection = getSection(sectionIndex);
            index -= listSection.getCount();
            if (index >= 0)
            {
                ++sectionIndex;
                continue;
            } else
            {
                // Undo the last subtraction so index becomes the index within the section just
                // overshot.
                index += listSection.getCount();
                found = true;
                break;
            }
        }

        // Reached when position is at or past the total count, for example 7 with counts 4 and 3.
        if (found == true)
        {
            return new ItemPosition(index, sectionIndex);
        } else
        {
            throw new IllegalArgumentException(String.format("Can't find the view in the ListSections. Position: %d", new Object[] {
                Integer.valueOf(position)
            }));
        }
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public Object getItem(int position)
    {
        ItemPosition itemPosition = findPosition(position);
        return getSection(itemPosition.sectionIndex).getItem(itemPosition.itemIndex);
    }

    @Override
    public long getItemId(int position)
    {
        // Rows carry no ids; every position reports 0.
        return 0L;
    }

    @Override
    public synchronized int getItemViewType(int position)
    {
        ItemPosition itemPosition = findPosition(position);
        return getSection(itemPosition.sectionIndex).getViewType(itemPosition.itemIndex);
    }

    public synchronized ListSection getSection(int index)
    {
        return sections[index];
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ItemPosition itemPosition = findPosition(position);
        return getSection(itemPosition.sectionIndex).getView(inflater, itemPosition.itemIndex, view, viewGroup);
    }

    public boolean hasSections()
    {
        return sections != null && sections.length > 0;
    }

    @Override
    public boolean isEnabled(int position)
    {
        ItemPosition itemPosition = findPosition(position);
        ListSection listSection = getSection(itemPosition.sectionIndex);
        position = itemPosition.itemIndex;
        // Section headers are disabled, since local index 0 is never an item.
        return listSection.isItemPosition(position);
    }

    public boolean isHeaderPosition(int position)
    {
        int offset = 0;
        if (showHeader)
        {
            offset = 1;
        }
        // The offset removes the leading row; positions past the end make findPosition throw,
        // which is reported as false.
        try
        {
            return findPosition(position - offset).itemIndex == 0;
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The leading row is ignored, and later positions shift down by one before the section
        // lookup.
        if (showHeader)
        {
            if (position == 0)
            {
                return;
            }
            position--;
        }
        ItemPosition itemPosition = findPosition(position);
        ListSection listSection = getSection(itemPosition.sectionIndex);
        position = itemPosition.itemIndex;
        listSection.handleItemClick(adapterView, view, position, id);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Headers are cleared before the base notification, so views requested afterwards are
        // rebuilt from the new data.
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
     * each section header; returns -1 when no section item equals it.
     */
    public int positionOf(Object item)
    {
        int position;
        if (showHeader)
        {
            position = 1;
        } else
        {
            position = 0;
        }
        for (ListSection listSection : sections)
        {
            // Example: with the leading row and a first section of two items, the second item is
            // at 1 + 1 header + 1 = 3.
            if (listSection.hasHeader())
            {
                position++;
            }
            if (listSection.getItems() == null)
            {
                continue;
            }
            for (Object sectionItem : listSection.getItems())
            {
                // item must be non-null, since equals is called on it.
                if (item.equals(sectionItem))
                {
                    return position;
                }
                position++;
            }
        }

        return -1;
    }

    public synchronized void setSections(ListSection listSections[], boolean notify)
    {
        sections = listSections;
        // With notify false, the list keeps showing the old views until the caller notifies.
        if (notify)
        {
            notifyDataSetChanged();
        }
    }

    public synchronized void setSections(List<? extends ListSection> list)
    {
        // Copies the list's section references into a new array and never notifies, so the caller
        // has to call notifyDataSetChanged.
        sections = new ListSection[list.size()];
        for (int i = 0; i < sections.length; i++)
        {
            sections[i] = list.get(i);
        }

    }

    @Override
    public synchronized int getCount()
    {
        // Sums each section's count, headers included; the leading row from setShowHeader is not
        // counted.
        if (sections == null)
        {
            return 0;
        }
        int count = 0;
        ListSection listSections[] = sections;
        int sectionCount = listSections.length;
        for (int j = 0; j < sectionCount; j++)
        {
            count = listSections[j].getCount() + count;
        }
        return count;
    }

    public synchronized void setShowHeader(boolean show)
    {
        // Only changes the offsets in the methods that read it; counts are unaffected and nothing
        // is notified.
        showHeader = show;
    }

}
