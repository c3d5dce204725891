/*
 * Shows the graph page of a pager for the running session, built on GraphFragment. While resumed,
 * it listens through EventManager for filtered SessionTimeEvent updates and redraws the graph on
 * the UI thread. When the page is selected, the graph is redrawn, graphShown is set if the session
 * is not paused, and ad loading starts once.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.SessionTimeFilter;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class SessionGraphsFragment extends GraphFragment implements DradatroPagerFragment {

	private boolean graphShown;

	public static SessionGraphsFragment newInstance() {
		return new SessionGraphsFragment();
	}

	public SessionGraphsFragment() {
		super(50);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initAd(view);
		// Base event registration happens as soon as the view exists.
		super.registerEvents();
		return view;
	}

	@Override
	protected final void registerEvents() {
		super.registerEvents();
	}

	@Override
	protected final void unregisterEvents() {
		super.unregisterEvents();
		// Removes the session time listener on top of the base cleanup.
		EventManager.getInstance().removeListener(this, SessionTimeEvent.class);
	}

	public void onSessionTimeChanged(SessionTimeEvent event) {
		Log.debug("dradatro", "SessionGraphFragment:sessionTimeChanged");
		Log.debug("dradatro", "update graphview");
		// updateGraph runs on the UI thread, whatever thread delivered the event.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateGraph();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added in onResume and removed in onPause, so the graph redraws on time events only while
		// resumed.
		EventManager.getInstance().addListener(this, EventMethod.SESSION_TIME_CHANGED.getMethodName(), SessionTimeEvent.class, new SessionTimeFilter(5000));
	}

	@Override
	public void onPause() {
		super.onPause();

		EventManager.getInstance().removeListener(this, SessionTimeEvent.class);
	}

	@Override
	protected final boolean hasSessionData() {
		return false;
	}

	@Override
	protected final Object getSessionViewModel() {
		return DradatroViewModel.getInstance().getCurrentSessionViewModel();
	}

	@Override
	protected final void resetView() {
		super.resetView();
	}

	@Override
	public final void onPageSelected() {
		if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionPaused()) {
			Log.debug("dradatro", "sessionGraphFragment:GraphShown");
			graphShown = true;
		}

		updateGraph();

		// adsDisabled works as a once flag: it is set after the first start so later page
		// selections do not load ads again.
		if (!adsDisabled) {
			startAdLoading(getView());
			adsDisabled = true;
		}
	}
}
