/*
 * Connects a PaceTableAdapter.ViewHolder to one inflated pace-table row, assigning its six view
 * fields from their resource ids in bind and clearing them in unbind; PaceTableAdapter calls
 * ButterKnife.bind for each new row.
 */
package com.dradatro.android.adapter.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

public class PaceTableAdapter$ViewHolder$$ViewBinder<T extends PaceTableAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj)
    {
        t.splitNumber = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.list_item_pace_table_pace_number, "field 'splitNumber'"), R.id.list_item_pace_table_pace_number, "field 'splitNumber'");
        t.splitTime = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.list_item_pace_table_time, "field 'splitTime'"), R.id.list_item_pace_table_time, "field 'splitTime'");
        // There is no castView here because the field is a plain View, so any view type with this
        // id is accepted; its background drawable is what the adapter sets levels on.
        t.splitTimeLayout = (View)finder.findRequiredView(obj, R.id.list_item_pace_table_pace_time_indicator, "field 'splitTimeLayout'");
        t.splitTimeFastest = (ColoredImageView)finder.castView((View)finder.findRequiredView(obj, R.id.list_item_pace_table_pace_fastest, "field 'splitTimeFastest'"), R.id.list_item_pace_table_pace_fastest, "field 'splitTimeFastest'");
        t.splitTimeSlowest = (ColoredImageView)finder.castView((View)finder.findRequiredView(obj, R.id.list_item_pace_table_pace_slowest, "field 'splitTimeSlowest'"), R.id.list_item_pace_table_pace_slowest, "field 'splitTimeSlowest'");
        t.progress = (ProgressIndicatorView)finder.castView((View)finder.findRequiredView(obj, R.id.list_item_pace_table_pace_average, "field 'progress'"), R.id.list_item_pace_table_pace_average, "field 'progress'");
    }

    @Override
    public void unbind(T t)
    {
        t.splitNumber = null;
        t.splitTime = null;
        t.splitTimeLayout = null;
        t.splitTimeFastest = null;
        t.splitTimeSlowest = null;
        t.progress = null;
    }
}
