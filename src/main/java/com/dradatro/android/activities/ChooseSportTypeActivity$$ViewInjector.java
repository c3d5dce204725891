/*
 * ButterKnife injector for ChooseSportTypeActivity: inject looks up R.id.activity_list and casts
 * it into listView, failing if the view is missing, and reset clears the field again.
 */
package com.dradatro.android.activities;

import android.support.wearable.view.WearableListView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.pro2.R;

public class ChooseSportTypeActivity$$ViewInjector<T extends ChooseSportTypeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.activity_list, "field 'listView'");
    }

    @Override public void reset(T target) {
        target.listView = null;
    }
}
