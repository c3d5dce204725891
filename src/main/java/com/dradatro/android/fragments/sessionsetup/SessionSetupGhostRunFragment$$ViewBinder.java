/*
 * Copies two views from an inflated layout into the fragment's list and emptyView fields in bind,
 * then sets both back to null in unbind. Both lookups use findRequiredView, which fails if either
 * id is missing from the layout.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupGhostRunFragment$$ViewBinder<T extends SessionSetupGhostRunFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.list = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_ghost_run_list, "field 'list'"), R.id.fragment_ghost_run_list, "field 'list'");
        target.emptyView = (View) finder.findRequiredView(source, R.id.fragment_ghost_run_empty_fragment, "field 'emptyView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the old view hierarchy be released once the fragment's view
        // is destroyed.
        target.list = null;
        target.emptyView = null;
    }
}
