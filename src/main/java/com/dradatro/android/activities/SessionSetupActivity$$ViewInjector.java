/*
 * ButterKnife injector for SessionSetupActivity: inject binds listView to R.id.activity_list and
 * header to R.id.activity_list_header, failing if either is missing, and reset clears both fields.
 */
package com.dradatro.android.activities;

import android.support.wearable.view.WearableListView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradatro.android.pro2.R;

public class SessionSetupActivity$$ViewInjector<T extends SessionSetupActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.activity_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.activity_list_header, "field 'header'");
        // header is a plain View field, so no cast is needed.
        target.header = view;
    }

    @Override public void reset(T target) {
        target.listView = null;
        target.header = null;
    }
}
