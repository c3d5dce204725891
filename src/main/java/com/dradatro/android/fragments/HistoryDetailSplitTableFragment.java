/*
 * Shows a session's split table in history detail, binding fragment_split_table to a
 * SplitTableViewModel kept on the session detail view model. The session detail comes from a
 * SessionDetailProvider parent fragment or the activity; if none is found, an empty View is
 * returned and nothing is bound or registered. Once bound, the shown items are computed in
 * onActivityCreated and recomputed on each DETAIL_TRACE_LOADED event, using the split distance the
 * view model already holds.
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
import com.dradatro.android.events.ui.ChangeSplitItemEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import minezo.binding.Binder;

public class HistoryDetailSplitTableFragment extends DradatroFragment implements DradatroPagerFragment
{

    public static HistoryDetailSplitTableFragment newInstance()
    {
        return new HistoryDetailSplitTableFragment();
    }

    /**
     * Filled in onCreateView; null before then.
     */
    private HistoryViewModel.SessionDetailViewModel sessionDetail;
    /**
     * Same instance as sessionDetail.splitTableViewModel; stays null when no session detail was
     * found, which onActivityCreated checks.
     */
    private SplitTableViewModel splitTableViewModel;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getParentFragment() != null && getParentFragment() instanceof SessionDetailProvider)
            sessionDetail = ((SessionDetailProvider) getParentFragment()).getSessionDetailViewModel();
        else
            sessionDetail = ((SessionDetailProvider) getActivity()).getSessionDetailViewModel();

        // Returns before registerEvents, so the trace-loaded handler, which dereferences
        // splitTableViewModel, is only subscribed once that field is set.
        if (sessionDetail == null) return new View(getActivity());

        // Stored on the session detail rather than on the fragment, so a recreated view reuses the
        // existing instance and its state.
        if (sessionDetail.splitTableViewModel == null)
        {
            sessionDetail.splitTableViewModel = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
        }
        splitTableViewModel = sessionDetail.splitTableViewModel;
        Binder.InflateResult v = Binder.inflateView(getActivity(), R.layout.fragment_split_table, container, false);

        View binding = Binder.bindView(getActivity(), v, splitTableViewModel);

        registerEvents();
        initAd(binding);

        return binding;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (splitTableViewModel != null)
        {
            // Recomputes with the distance the view model currently holds, so a previously chosen
            // split distance is kept.
            splitTableViewModel.calculateShownItems(splitTableViewModel.getShownSplitDistance());
        }
    }

    @Override
    protected final void registerEvents()
    {
        super.registerEvents();
        EventManager.getInstance().registerObserver(this, EventMethod.SPLIT_ITEM_CHANGED.getMethodName(), ChangeSplitItemEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getMethodName(), DetailTraceLoadedEvent.class);
    }

    @Override
    protected final void unregisterEvents()
    {
        super.unregisterEvents();
        EventManager.getInstance().unregisterObserver(this, ChangeSplitItemEvent.class);
        EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
    }

    // EventSubscriber
    public void onSplitItemChanged(ChangeSplitItemEvent e)
    {
    }

    public void onDetailTraceLoaded(DetailTraceLoadedEvent e)
    {
        // Safe to dereference here because subscription happens only after splitTableViewModel is
        // assigned in onCreateView.
        splitTableViewModel.calculateShownItems(splitTableViewModel.getShownSplitDistance());
    }


    // implement DradatroPagerFragment
    @Override
    public final void onPageSelected()
    {

    }


}
