/*
 * Binds the fragment's two headline rows and its content view from the inflated layout, and clears
 * those references again. bind looks up each required id under the source view and casts it to the
 * field's type, so a missing id or a wrong view type fails right at binding. unbind only sets the
 * fields to null and does not touch the views themselves.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class StatisticsContentFragment$$ViewBinder<T extends StatisticsContentFragment> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_headline_first_top, "field 'firstTop'");
		target.firstTop = finder.castView(view, R.id.fragment_statistics_pager_item_headline_first_top, "field 'firstTop'");
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_headline_first_bottom, "field 'firstBottom'");
		target.firstBottom = finder.castView(view, R.id.fragment_statistics_pager_item_headline_first_bottom, "field 'firstBottom'");
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_headline_second_top, "field 'secondTop'");
		target.secondTop = finder.castView(view, R.id.fragment_statistics_pager_item_headline_second_top, "field 'secondTop'");
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_headline_second_bottom, "field 'secondBottom'");
		target.secondBottom = finder.castView(view, R.id.fragment_statistics_pager_item_headline_second_bottom, "field 'secondBottom'");
		// content is a plain View field, so the found view is assigned without a cast.
		view = finder.findRequiredView(source, R.id.fragment_statistics_pager_item_content, "field 'content'");
		target.content = view;
	}

	@Override
	public void unbind(final T target) {
		target.firstTop = null;
		target.firstBottom = null;
		target.secondTop = null;
		target.secondBottom = null;
		target.content = null;
	}
}
