/*
 * Finds each of the seven row views by id in the source and stores it in the matching ViewHolder
 * field. Butter Knife's Views.inject, called from the ViewHolder constructor, locates this class
 * by its name and calls inject with the row view as the source. A missing view throws
 * IllegalStateException at once, so a layout that lacks one fails at the first bind rather than
 * later through a null field. reset clears every reference again.
 */
package com.dradatro.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;

public class StoryRunningOverviewAdapter$ViewHolder$$ViewInjector {
    public static void inject(Views.Finder finder, final StoryRunningOverviewAdapter.ViewHolder target, Object source) {
        View view;
        // The four text fields are cast to TextView and the background to ImageView, so a layout
        // using another widget type for these ids fails with ClassCastException.
        view = finder.findById(source, R.id.list_item_story_run_overview_duration);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362395' for field 'duration' was not found. If this field binding is optional add '@Optional'.");
        }
        target.duration = (TextView) view;
        view = finder.findById(source, R.id.list_item_story_run_overview_title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362398' for field 'title' was not found. If this field binding is optional add '@Optional'.");
        }
        target.title = (TextView) view;
        view = finder.findById(source, R.id.list_item_story_run_overview_sub_title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362399' for field 'subTitle' was not found. If this field binding is optional add '@Optional'.");
        }
        target.subTitle = (TextView) view;
        view = finder.findById(source, R.id.list_item_story_run_overview_purchase_label);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362401' for field 'purchaseLabel' was not found. If this field binding is optional add '@Optional'.");
        }
        target.purchaseLabel = (TextView) view;
        view = finder.findById(source, R.id.list_item_story_run_overview_purchase);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362400' for field 'purchaseView' was not found. If this field binding is optional add '@Optional'.");
        }
        // purchaseView and startView are kept as plain View without a cast, so any widget type can
        // serve as these buttons.
        target.purchaseView = view;
        view = finder.findById(source, R.id.list_item_story_run_overview_start);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362402' for field 'startView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.startView = view;
        view = finder.findById(source, R.id.list_item_story_run_overview_background);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362394' for field 'image' was not found. If this field binding is optional add '@Optional'.");
        }
        target.image = (ImageView) view;
    }

    /**
     * Drops the holder's references to the row views; a holder must be injected again before
     * bindView can use it.
     */
    public static void reset(StoryRunningOverviewAdapter.ViewHolder target) {
        target.duration = null;
        target.title = null;
        target.subTitle = null;
        target.purchaseLabel = null;
        target.purchaseView = null;
        target.startView = null;
        target.image = null;
    }
}
