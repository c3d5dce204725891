/*
 * Assigns the history fragment's four view fields from its layout by id, and in unbind sets the
 * same four fields back to null. findRequiredView raises an error carrying the quoted field name
 * when an id is missing from the inflated layout.
 */
package com.dradatro.android.tablet.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class TabletHistoryFragment$$ViewBinder<T extends TabletHistoryFragment> implements ButterKnife.ViewBinder<T> {
   public void bind(ButterKnife.Finder finder, T target, Object source) {
      target.overview = (View)finder.findRequiredView(source, R.id.fragment_history_tablet_overview, "field \'overview\'");
      target.preview = (View)finder.findRequiredView(source, R.id.fragment_history_tablet_preview, "field \'preview\'");
      target.detail = (View)finder.findRequiredView(source, R.id.fragment_history_tablet_detail, "field \'detail\'");
      target.snapshot = (View)finder.findRequiredView(source, R.id.fragment_history_tablet_map_snapshot, "field \'snapshot\'");
   }

   public void unbind(T target) {
      target.overview = null;
      target.preview = null;
      target.detail = null;
      target.snapshot = null;
   }
}
