/*
 * Shows the current session's split table by inflating its layout and binding it to the split
 * table view model from the shared DradatroViewModel. onCreateView binds the view, sets up the ad
 * and registers for ChangeSplitItemEvent through EventManager. The handler and onPageSelected do
 * nothing.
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
import com.dradatro.android.events.ui.ChangeSplitItemEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import minezo.binding.Binder;

public class SplitTableFragment extends DradatroFragment
		implements DradatroPagerFragment {

	private View rootView;
	private SplitTableViewModel splitTableViewModel;

	public static SplitTableFragment newInstance() {
		return new SplitTableFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view model is fetched anew on each onCreateView, so a recreated view binds to
		// whichever session is current then.
		splitTableViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel;

		rootView = Binder.inflateView(getActivity(), R.layout.fragment_split_table, container, false);
		// bindView's result replaces rootView, and that result is the view the fragment returns.
		rootView = Binder.bindView(getActivity(), rootView, splitTableViewModel);
		initAd(rootView);
		// Runs on every view creation; unregisterEvents removes the ChangeSplitItemEvent observer
		// for this fragment after the base class's own.
		registerEvents();
		return rootView;
	}

	@Override
	public final void onPageSelected() {
	}

	@Override
	protected final void registerEvents() {
		super.registerEvents();
		// Registers this fragment for ChangeSplitItemEvent under the method name from
		// EventMethod.SPLIT_ITEM_CHANGED.
		EventManager.getInstance().registerObserver(this,
				EventMethod.SPLIT_ITEM_CHANGED.getMethodName(),
				ChangeSplitItemEvent.class);
	}

	@Override
	protected final void unregisterEvents() {
		super.unregisterEvents();
		EventManager.getInstance().unregisterObserver(this, ChangeSplitItemEvent.class);
	}
	
	/**
	 * Split item changes are received here, but nothing in the fragment or its view changes.
	 */
	public void onSplitItemChanged(ChangeSplitItemEvent event) {
	}
}
