/*
 * Connects the pace-table fragment's header controls and split list to its fields. bind looks up
 * ten views by resource id in the inflated layout and casts each one to its field's declared type.
 * unbind sets the same ten fields back to null. The fragment calls ButterKnife.bind from
 * onCreateView and ButterKnife.unbind from onDestroyView, so the fields can be used only between
 * those two calls.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.ValueImageView;

/**
 * T is bounded by the fragment so that each assignment can write the fragment's protected fields
 * directly.
 */
public class SessionDetailPaceTableFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.SessionDetailPaceTableFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: a missing id, or a view of another class, stops binding with an
     * error that names the quoted field, so the layout must contain all ten ids. The view variable
     * is reused for each lookup, and source is the root that ButterKnife.bind was given.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.split_table_header_split_chooser, "field 'splitChooser'");
        target.splitChooser = (TextView) finder.castView(view, R.id.split_table_header_split_chooser, "field 'splitChooser'");
        view = finder.findRequiredView(source, R.id.split_table_header_unit_head, "field 'unitHead'");
        target.unitHead = (TextView) finder.castView(view, R.id.split_table_header_unit_head, "field 'unitHead'");
        view = finder.findRequiredView(source, R.id.split_table_header_heartrate, "field 'heartRateHeader'");
        target.heartRateHeader = (ValueImageView) finder.castView(view, R.id.split_table_header_heartrate, "field 'heartRateHeader'");
        view = finder.findRequiredView(source, R.id.split_table_header_split_value_chooser, "field 'splitValueChooser'");
        target.splitValueChooser = (LinearLayout) finder.castView(view, R.id.split_table_header_split_value_chooser, "field 'splitValueChooser'");
        view = finder.findRequiredView(source, R.id.split_table_header_split_type_chooser, "field 'splitTypeChooser'");
        target.splitTypeChooser = (LinearLayout) finder.castView(view, R.id.split_table_header_split_type_chooser, "field 'splitTypeChooser'");
        view = finder.findRequiredView(source, R.id.split_table_header_unit_chooser, "field 'unitChooser'");
        target.unitChooser = (LinearLayout) finder.castView(view, R.id.split_table_header_unit_chooser, "field 'unitChooser'");
        view = finder.findRequiredView(source, R.id.split_table_header_split_value_chooser_text, "field 'splitValueChooserText'");
        target.splitValueChooserText = (TextView) finder.castView(view, R.id.split_table_header_split_value_chooser_text, "field 'splitValueChooserText'");
        view = finder.findRequiredView(source, R.id.split_table_header_split_type_chooser_text, "field 'splitTypeChooserText'");
        target.splitTypeChooserText = (TextView) finder.castView(view, R.id.split_table_header_split_type_chooser_text, "field 'splitTypeChooserText'");
        view = finder.findRequiredView(source, R.id.split_table_header_unit_chooser_text, "field 'unitChooserText'");
        target.unitChooserText = (TextView) finder.castView(view, R.id.split_table_header_unit_chooser_text, "field 'unitChooserText'");
        view = finder.findRequiredView(source, R.id.fragment_session_detail_pacetable_list, "field 'splitList'");
        target.splitList = (ListView) finder.castView(view, R.id.fragment_session_detail_pacetable_list, "field 'splitList'");
    }

    /**
     * Clears exactly the fields that bind set, so after onDestroyView the fragment holds no
     * reference to the old view tree. Later code must not touch these fields until the view is
     * created again.
     */
    @Override public void unbind(T target) {
        target.splitChooser = null;
        target.unitHead = null;
        target.heartRateHeader = null;
        target.splitValueChooser = null;
        target.splitTypeChooser = null;
        target.unitChooser = null;
        target.splitValueChooserText = null;
        target.splitTypeChooserText = null;
        target.unitChooserText = null;
        target.splitList = null;
    }
}
