/*
 * Draws the history-detail graph through its GraphFragment base, taking the session detail from a
 * SessionDetailProvider parent fragment or, failing that, the hosting activity. The base builds
 * the view, then registerEvents adds a DETAIL_TRACE_LOADED subscription on top of the base's
 * events so that onDetailTraceLoaded can redraw once trace data arrives. updateGraph runs first in
 * onActivityCreated and again on each trace-loaded event and on each collection change whose
 * collection is non-null.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.DetailTraceLoadedEvent;
import com.dradatro.android.util.SessionDetailProvider;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.CollectionObserver;
import minezo.binding.IObservableCollection;

import java.util.Collection;

public class HistoryDetailGraphsFragment extends GraphFragment implements DradatroPagerFragment, CollectionObserver
{

    public static HistoryDetailGraphsFragment newInstance()
    {
        return new HistoryDetailGraphsFragment();
    }

    public HistoryDetailGraphsFragment()
    {
        super(50);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Subscription starts only after the base has built the view, so trace-loaded redraws act
        // on a view that exists.
        registerEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        updateGraph();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    // GraphFragment overrides
    @Override
    protected final boolean hasSessionData()
    {
        // Reports false to the base class for every instance; the data to draw is supplied by
        // getSessionViewModel instead.
        return false;
    }

    @Override
    protected final Object getSessionViewModel()
    {
        // A parent fragment implementing SessionDetailProvider wins; otherwise the activity is
        // cast, so a host that implements neither makes this throw ClassCastException.
        if (getParentFragment() != null && getParentFragment() instanceof SessionDetailProvider)
            return ((SessionDetailProvider) getParentFragment()).getSessionDetailViewModel();
        else
            return ((SessionDetailProvider) getActivity()).getSessionDetailViewModel();
    }

    @Override
    protected final void registerEvents()
    {
        super.registerEvents();
        EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getMethodName(), DetailTraceLoadedEvent.class);
    }

    @Override
    protected final void unregisterEvents()
    {
        super.unregisterEvents();
        EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
    }

    // EventSubscriber
    public void onDetailTraceLoaded(DetailTraceLoadedEvent e)
    {
        updateGraph();
    }


    // DradatroPagerFragment
    @Override
    public final void onPageSelected()
    {

    }

    @Override
    public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg args, Collection<Object> initiators)
    {
        // A null collection is ignored; any other change, whatever its args, triggers a full
        // redraw.
        if (collection != null)
        {
            updateGraph();
        }

    }

}
