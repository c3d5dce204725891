/*
 * Connects the fields of SplitTableAdapter.ViewHolder to the views of one split table row for
 * ButterKnife, which locates this class by its name when ButterKnife.bind(holder, v) runs in the
 * adapter's getView. bind fills every field from the row, and unbind sets the same fields back to
 * null.
 */
package com.dradatro.android.adapter.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

public class SplitTableAdapter$ViewHolder$$ViewBinder<T extends com.dradatro.android.adapter.bolt.SplitTableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Each field uses findRequiredView, so a row layout lacking one of these ids fails at bind
     * time, with the quoted field name in the message, instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // castView checks the found view against the field's type and reports the id and field
        // name when the layout holds a different class.
        target.splitNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_number, "field 'splitNumber'"), R.id.list_item_split_table_split_number, "field 'splitNumber'");
        target.splitTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_time, "field 'splitTime'"), R.id.list_item_split_table_split_time, "field 'splitTime'");
        // The indicator is kept as a plain View, so no cast is needed; the adapter only uses its
        // background drawable.
        target.splitTimeIndicator = (View) finder.findRequiredView(source, R.id.list_item_split_table_split_time_indicator, "field 'splitTimeIndicator'");
        target.splitTimeFastest = (ColoredImageView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_fastest, "field 'splitTimeFastest'"), R.id.list_item_split_table_split_fastest, "field 'splitTimeFastest'");
        target.splitTimeSlowest = (ColoredImageView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_slowest, "field 'splitTimeSlowest'"), R.id.list_item_split_table_split_slowest, "field 'splitTimeSlowest'");
        target.elevationGain = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_elevation_gain, "field 'elevationGain'"), R.id.list_item_split_table_split_elevation_gain, "field 'elevationGain'");
        target.elevationLoss = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_elevation_loss, "field 'elevationLoss'"), R.id.list_item_split_table_split_elevation_loss, "field 'elevationLoss'");
        target.heartrate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_split_heartrate, "field 'heartrate'"), R.id.list_item_split_table_split_heartrate, "field 'heartrate'");
        target.avgIndicator = (ProgressIndicatorView) finder.castView((View) finder.findRequiredView(source, R.id.list_item_split_table_avg_indicator, "field 'avgIndicator'"), R.id.list_item_split_table_avg_indicator, "field 'avgIndicator'");
    }

    @Override
    public void unbind(T target) {

        // Clearing the references lets the row's views be released even while the holder object
        // itself is still referenced.
        target.splitNumber = null;
        target.splitTime = null;
        target.splitTimeIndicator = null;
        target.splitTimeFastest = null;
        target.splitTimeSlowest = null;
        target.elevationGain = null;
        target.elevationLoss = null;
        target.heartrate = null;
        target.avgIndicator = null;
    }
}
