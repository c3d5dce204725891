/*
 * Connects the nine fields of a StoryRunningOverviewAdapter.ViewHolder to the views of one
 * story-run list row for ButterKnife. bind looks up each view by resource id in the source and
 * stores it on the holder; unbind sets them all back to null. A missing view makes bind throw,
 * with the quoted field name in the error.
 */
package com.dradatro.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class StoryRunningOverviewAdapter$ViewHolder$$ViewBinder<T extends StoryRunningOverviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.duration = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_duration, "field 'duration'"), R.id.list_item_story_run_overview_duration, "field 'duration'");
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_title, "field 'title'"), R.id.list_item_story_run_overview_title, "field 'title'");
        target.subTitle = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_sub_title, "field 'subTitle'"), R.id.list_item_story_run_overview_sub_title, "field 'subTitle'");
        target.purchaseLabel = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_purchase_label, "field 'purchaseLabel'"), R.id.list_item_story_run_overview_purchase_label, "field 'purchaseLabel'");
        // purchaseView and startView are declared as plain View in the holder, so they take the
        // found view without castView.
        target.purchaseView = finder.findRequiredView(source, R.id.list_item_story_run_overview_purchase, "field 'purchaseView'");
        target.startView = finder.findRequiredView(source, R.id.list_item_story_run_overview_start, "field 'startView'");
        target.startViewLabel = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_start_label, "field 'startViewLabel'"), R.id.list_item_story_run_overview_start_label, "field 'startViewLabel'");
        target.image = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_background, "field 'image'"), R.id.list_item_story_run_overview_background, "field 'image'");
        target.newBadge = finder.castView((View) finder.findRequiredView(source, R.id.list_item_story_run_overview_new_badge, "field 'newBadge'"), R.id.list_item_story_run_overview_new_badge, "field 'newBadge'");
    }

    /**
     * Clears the same nine fields that bind sets, so the holder no longer references the row's
     * views.
     */
    @Override
    public void unbind(T target) {
        target.duration = null;
        target.title = null;
        target.subTitle = null;
        target.purchaseLabel = null;
        target.purchaseView = null;
        target.startView = null;
        target.startViewLabel = null;
        target.image = null;
        target.newBadge = null;
    }
}
