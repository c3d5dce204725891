/*
 * Connects an AboutPreferenceFragment to its inflated layout. bind looks up each required view by
 * id through the ButterKnife finder, stores the two version text views in the target's fields and
 * attaches click listeners that forward to the target's three click handlers. unbind clears only
 * the two fields, so the listeners stay attached to the views.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class AboutPreferenceFragment$$ViewBinder<T extends AboutPreferenceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted member, when the id is absent from the source, so
    // the layout must contain all five listed views.
    view = finder.findRequiredView(source, R.id.fragment_preference_about_version, "field 'version'");
    target.version = finder.castView(view, R.id.fragment_preference_about_version, "field 'version'");
    view = finder.findRequiredView(source, R.id.fragment_preference_about_rna_version, "field 'rnaVersion'");
    target.rnaVersion = finder.castView(view, R.id.fragment_preference_about_rna_version, "field 'rnaVersion'");
    view = finder.findRequiredView(source, R.id.fragment_preference_about_help_url, "method 'onHelpClicked'");
    // The debouncing listener ignores a rapid second tap, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onHelpClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_preference_about_visit_dradatro, "method 'onVisitDradatroClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onVisitDradatroClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_preference_about_visit_wunderground, "method 'onVisitWundergroundClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onVisitWundergroundClicked();
      }
    });
  }

  /**
   * Nulling the fields keeps the target from holding views after its view hierarchy is gone.
   */
  @Override public void unbind(T target) {
    target.version = null;
    target.rnaVersion = null;
  }
}
