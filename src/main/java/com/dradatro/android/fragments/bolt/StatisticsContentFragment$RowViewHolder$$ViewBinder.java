/*
 * Binds and clears a RowViewHolder's two value TextViews and its ValueImageView. bind looks each
 * one up by id within the row view passed to the holder's constructor, and a missing or wrongly
 * typed view fails at once. unbind sets all three fields to null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class StatisticsContentFragment$RowViewHolder$$ViewBinder<T extends StatisticsContentFragment.RowViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_item_first_value, "field 'firstValue'");
		target.firstValue = finder.castView(view, R.id.fragment_statistics_pager_item_item_first_value, "field 'firstValue'");
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_item_second_value, "field 'secondValue'");
		target.secondValue = finder.castView(view, R.id.fragment_statistics_pager_item_item_second_value, "field 'secondValue'");
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_item_icon, "field 'icon'");
		// The cast must produce a ValueImageView, since the holder calls setValueIcon and
		// setOverlayType on it right after binding.
		target.icon = finder.castView(view, R.id.fragment_statistics_pager_item_item_icon, "field 'icon'");
	}

	@Override
	public void unbind(final T target) {
		target.firstValue = null;
		target.secondValue = null;
		target.icon = null;
	}
}
