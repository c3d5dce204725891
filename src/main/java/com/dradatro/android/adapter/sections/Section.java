/*
 * Models one section of a sectioned list, where row 0 is a header whenever the item list is
 * non-empty and later rows map to items by subtracting one. Views and clicks are delegated to a
 * SectionRenderer, and the header view is built once and cached until clearHeaderView.
 */
package com.dradatro.android.adapter.sections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public class Section<T> {
    private final SectionRenderer<T> renderer;
    private boolean hasHeader;
    private int headerViewType;
    private View headerView = null;
    private List<T> items;
    private int itemViewType;

    /**
     * A recycled view's tag must be of exactly this class for that view to be handed back to the
     * renderer.
     */
    private final Class<?> viewClass;

    public Section(int headerViewType, int viewType, List<T> items, Class<?> clazz, SectionRenderer<T> renderer) {
        this.renderer = renderer;
        this.viewClass = clazz;
        this.headerView = null;
        this.headerViewType = headerViewType;
        this.itemViewType = viewType;
        setItems(items);
    }

    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }

    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (this.headerView == null) {
                // Built once and then reused, and it is disabled and unclickable so the list does
                // not treat it as a selectable row.
                this.headerView = this.renderer.getHeaderView(inflater, this.items, parent);
                this.headerView.setEnabled(false);
                this.headerView.setClickable(false);
            }
            return this.headerView;
        }
        position -= this.hasHeader ? 1 : 0;
        boolean goodView = true;
        // A convertView is passed on only if its tag's class equals viewClass; otherwise null is
        // passed so the renderer creates a new view.
        if (convertView == null || convertView.getTag() == null) {
            goodView = false;
        } else if (!((Class) convertView.getTag().getClass()).equals(this.viewClass)) {
            goodView = false;
        }
        if (!goodView) {
            convertView = null;
        }
        return this.renderer.getItemView(inflater, this.items.get(position), position, convertView, parent, this.items);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the header row are ignored, and item clicks report the item and its index
        // within items.
        if (position != 0 || !this.hasHeader) {
            position -= this.hasHeader ? 1 : 0;
            this.renderer.onItemClick(parent, view, this.items.get(position), position);
        }
    }

    public T getItem(int position) {
        if (position == 0 && this.hasHeader) {
            return null;
        }
        return this.items.get(position - (this.hasHeader ? 1 : 0));
    }

    /**
     * Null or empty items give 0 rows, while three items give 3 + 1 header = 4 rows.
     */
    public int getCount() {
        int extra;
        int s = 0;
        if (this.items == null) {
            s = 0;
        } else {
            s = this.items.size();
        }
        if (this.hasHeader) {
            extra = 1;
        } else {
            extra = 0;
        }
        return s + extra;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // A header exists only when there are items, so an empty section takes up no rows.
        this.hasHeader = items != null && items.size() > 0;
    }

    public void clearHeaderView() {
        this.headerView = null;
    }

    public int getViewType(int itemPosition) {
        // Without a header, row 0 is an item, so it is set to -1 to return itemViewType rather
        // than headerViewType.
        if (!(itemPosition != 0 || this.hasHeader)) {
            itemPosition = -1;
        }
        if (itemPosition == 0) {
            return this.headerViewType;
        } else {
            return this.itemViewType;
        }
    }

    public boolean hasHeader() {
        return this.hasHeader;
    }

    public List<T> getItems() {
        return this.items;
    }
}
