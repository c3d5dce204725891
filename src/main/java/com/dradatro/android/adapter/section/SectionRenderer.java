/*
 * Callbacks that a ListSection relies on to build its header view, build each item row from a
 * possibly recycled view, and react to item clicks.
 */
package com.dradatro.android.adapter.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public interface SectionRenderer<T>
{

    public abstract View getHeaderView(LayoutInflater layoutInflater, List<T> list, ViewGroup viewGroup);

    /**
     * position is the item index within the section, header excluded.
     */
    public abstract View getView(LayoutInflater layoutInflater, T item, int position, View view, ViewGroup viewGroup, List<T> list);

    /**
     * Here too, position is the index among the items, header excluded.
     */
    public abstract void onItemClick(AdapterView<?> adapterView, View view, T item, int position);
}
