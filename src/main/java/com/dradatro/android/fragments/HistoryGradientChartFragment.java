/*
 * Supplies history-session gradient data to the GradientChartFragment base, reading it from a
 * SessionDetailProvider parent fragment or the activity. Zones are refreshed through updateZones
 * once the activity is created and again on each DETAIL_TRACE_LOADED event, the only subscription
 * registerEvents makes.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.DetailTraceLoadedEvent;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HistoryViewModel;

public class HistoryGradientChartFragment extends GradientChartFragment
{

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        updateZones();
    }

    @Override
    protected final boolean isImperialUnits()
    {
        // Returns true for every instance, independent of any settings.
        return true;
    }

    public static GradientChartFragment populateCharts()
    {
        return new HistoryGradientChartFragment();
    }

    @Override
    protected final GradientData getGradientData2()
    {
        HistoryViewModel.SessionDetailViewModel sessionDetail;
        if (getParentFragment() != null && getParentFragment() instanceof SessionDetailProvider)
            sessionDetail = ((SessionDetailProvider) getParentFragment()).getSessionDetailViewModel();
        else
            sessionDetail = ((SessionDetailProvider) getActivity()).getSessionDetailViewModel();
        // Null when the provider has no session detail; otherwise the gradient data comes straight
        // from the session detail.
        return sessionDetail != null ? sessionDetail.getGradient() : null;
    }

    @Override
    protected final void registerEvents()
    {
        // Does not call the base registerEvents, so this is the only subscription made here.
        EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getMethodName(), DetailTraceLoadedEvent.class);
    }

    @Override
    protected final void unregisterEvents()
    {
        EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
    }

    public void onDetailTraceLoaded(DetailTraceLoadedEvent e)
    {
        updateZones();
    }

}
