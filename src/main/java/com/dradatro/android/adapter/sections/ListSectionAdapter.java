/*
 * Shows an array of Section objects as one flat adapter list. locate maps each flat position to a
 * section and a row inside it, and view, type, item, enabled and click calls are passed on to that
 * section. When headerEnabled is set, click and header checks treat flat position 0 as an extra
 * list header and shift the other positions down by one.
 */
package com.dradatro.android.adapter.sections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListSectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final LayoutInflater inflater;
    private Section[] sections;
    private boolean headerEnabled;

    private class Position {
        public int index;
        public int section;

        public Position(int index, int section) {
            this.index = index;
            this.section = section;
        }
    }

    public ListSectionAdapter(Context context) {
        this.context = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, and the inflater is
        // handed to each section's getView.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public synchronized void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public void notifyDataSetChanged() {
        // Cached header views are cleared before observers are told, so the sections rebuild their
        // headers from the current items on the next getView.
        clearHeaderViews();
        super.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        clearHeaderViews();
        super.notifyDataSetInvalidated();
    }

    public boolean hasSections() {
        return this.sections != null && this.sections.length > 0;
    }

    private synchronized void clearHeaderViews() {
        for (Section sec : this.sections) {
            sec.clearHeaderView();
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The array is stored as given, and observers are told (with headers cleared) only when notify
     * is true.
     */
    public synchronized void setSections(Section[] sections, boolean notify) {
        this.sections = sections;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the list into a fresh array in the same order without notifying, so call
     * notifyDataSetChanged afterwards to refresh the list.
     */
    public synchronized void setSections(List<Section> sections) {
        this.sections = new Section[sections.size()];
        for (int i = 0; i < this.sections.length; i++) {
            this.sections[i] = sections.get(i);
        }
    }

    public synchronized int getCount() {
        int c = 0;
        if (this.sections != null) {
            for (Section sec : this.sections) {
                c += sec.getCount();
            }
        }
        return c;
    }

    public synchronized int getItemViewType(int position) {
        Position p = locate(position);
        return section(p.section).getViewType(p.index);
    }

    public Object getItem(int position) {
        Position p = locate(position);
        return section(p.section).getItem(p.index);
    }

    /**
     * Counts one row for the list header when enabled and one per section header, and returns the
     * flat position of the first equal item or -1. The object must be non-null because equals is
     * called on it.
     */
    public int positionOf(Object object) {
        int index = 0;
        if (this.headerEnabled) {
            index = 1;
        }
        for (Section sec : this.sections) {
            if (sec.hasHeader()) {
                index++;
            }
            if (sec.getItems() == null) {
                continue;
            }
            for (Object obj : sec.getItems()) {
                if (object.equals(obj)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Steps past the list header, then reports whether the position falls on row 0 of its section.
     * Positions past the end make locate throw, which gives false.
     */
    public boolean isHeaderPosition(int position) {
        try {
            if (locate(position - (this.headerEnabled ? 1 : 0)).index == 0) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Subtracts each section's count until the remainder goes negative, then adds that count back.
     * For example, with counts 3 and 2, position 4 gives 4-3=1 and then 1-2=-1, so it is row 1 of
     * section 1. Any position at or beyond the total throws.
     */
    private Position locate(int position) {
        boolean found = false;
        int index = position;
        int section = 0;
        while (section < this.sections.length) {
            Section sec = section(section);
            index -= sec.getCount();
            if (index < 0) {
                found = true;
                index += sec.getCount();
                break;
            }
            section++;
        }
        if (found) {
            return new Position(index, section);
        }
        throw new IllegalArgumentException(String.format("Can't find the view in the ListSections. Position: %d", new Object[]{Integer.valueOf(position)}));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Position p = locate(position);
        return section(p.section).getView(this.inflater, p.index, convertView, parent);
    }

    public boolean isEnabled(int position) {
        Position p = locate(position);
        return section(p.section).isEnabled(p.index);
    }

    /**
     * Position 0 is the list header when it is enabled and is ignored, and later positions drop by
     * one before being located.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.headerEnabled) {
            if (position == 0) {
                return;
            }
            position--;
        }
        Position p = locate(position);
        section(p.section).onItemClick(parent, view, p.index, id);
    }

    public synchronized Section section(int section) {
        return this.sections[section];
    }
}
