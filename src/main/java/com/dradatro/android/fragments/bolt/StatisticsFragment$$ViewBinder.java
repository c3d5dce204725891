/*
 * Binds the statistics fragment's views: bind looks up the timeframe spinner, the filter button
 * and the filter text by id and assigns them to the target's fields, casting where needed. unbind
 * clears the same three fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class StatisticsFragment$$ViewBinder<T extends StatisticsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids fails, and the quoted field name
   * identifies which one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_statistics_spinner_timeframe, "field 'spinnerTimeframe'");
    target.spinnerTimeframe = (Spinner) finder.castView(view, R.id.fragment_statistics_spinner_timeframe, "field 'spinnerTimeframe'");
    view = finder.findRequiredView(source, R.id.fragment_statistics_filter_button, "field 'filterButton'");
    target.filterButton = view;
    view = finder.findRequiredView(source, R.id.fragment_statistics_filter_text, "field 'filterText'");
    target.filterText = (TextView) finder.castView(view, R.id.fragment_statistics_filter_text, "field 'filterText'");
  }

  /**
   * Nulling the fields stops the fragment from holding views after its view is destroyed;
   * StatisticsFragment calls this from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.spinnerTimeframe = null;
    target.filterButton = null;
    target.filterText = null;
  }
}
