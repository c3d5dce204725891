/*
 * Binds the session detail fragment's pager and tabs views by id in bind and clears both fields in
 * unbind; either id missing from the layout makes bind throw.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailFragment$$ViewBinder<T extends SessionDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.pager = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_pager, "field 'pager'"), R.id.fragment_session_detail_pager, "field 'pager'");
    target.tabs = finder.castView((View) finder.findRequiredView(source, R.id.fragment_session_detail_tabs, "field 'tabs'"), R.id.fragment_session_detail_tabs, "field 'tabs'");
  }

  /**
   * Drops both view references once the views are gone.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.tabs = null;
  }
}
