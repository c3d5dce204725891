/*
 * Binds the fragment's explore button and route grid to their views by id, for ButterKnife.bind in
 * onCreateView, and clears them again for ButterKnife.unbind in onDestroyView.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSetupRoutesFragment$$ViewBinder<T extends SessionSetupRoutesFragment> implements ButterKnife.ViewBinder<T>
{
    /**
     * findRequiredView makes both views mandatory in the inflated layout.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        target.exploreButton = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.fragment_routes_list_explore_button, "field 'exploreButton'"), R.id.fragment_routes_list_explore_button, "field 'exploreButton'"));
        target.list = ((GridView)finder.castView((View)finder.findRequiredView(source, R.id.fragment_routes_list_list, "field 'list'"), R.id.fragment_routes_list_list, "field 'list'"));
    }

    /**
     * Nulls both fields, so the fragment holds no views after onDestroyView.
     */
    public void unbind(T target)
    {
        target.exploreButton = null;
        target.list = null;
    }
}
