/*
 * Looks up the required list view by id in the given source and assigns it to the fragment's
 * listView field, then clears that field again on unbind. ButterKnife.bind and unbind in the
 * fragment drive these two methods.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanUserOverviewFragment$$ViewBinder<T extends TrainingPlanUserOverviewFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_training_plan_active_days_list, "field 'listView'"), R.id.fragment_training_plan_active_days_list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
