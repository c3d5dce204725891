/*
 * Callbacks a Section uses to build its header view and item views and to handle item clicks,
 * where item callbacks receive the item and its index in the list.
 */
package com.dradatro.android.adapter.sections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public interface SectionRenderer<T> {
    View getHeaderView(LayoutInflater layoutInflater, List<T> list, ViewGroup viewGroup);

    View getItemView(LayoutInflater layoutInflater, T t, int i, View view, ViewGroup viewGroup, List<T> list);

    void onItemClick(AdapterView<?> adapterView, View view, T t, int i);
}
