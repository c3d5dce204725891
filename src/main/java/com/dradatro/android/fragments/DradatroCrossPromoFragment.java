/*
 * Shows a cross-promotion page for the app's other apps. newInstance stores an origin argument,
 * onCreate reads it back into origin, and onCreateView passes it to a DradatroCrossPromoViewModel
 * before binding that model to the inflated layout through Binder. Each resume sets the shared
 * remote-control state to PHONE_ATTENTION.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroCrossPromoViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class DradatroCrossPromoFragment extends SherlockFragment
{
	public static DradatroCrossPromoFragment newInstance()
	{
		DradatroCrossPromoFragment fragment = new DradatroCrossPromoFragment();

		Bundle args = new Bundle();
		// The origin travels in the arguments bundle, so the framework keeps it when it recreates
		// the fragment.
		args.putString("origin","cross_promo_page");
		fragment.setArguments(args);

		return fragment;
	}
	private String origin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the fragment is built without newInstance, there are no arguments and origin stays
		// null when the view model is created.
		if(this.getArguments() != null) {
			this.origin = this.getArguments().getString("origin");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DradatroCrossPromoViewModel model = new DradatroCrossPromoViewModel(getActivity(), this.origin);
		model.initialize(getActivity());
		model.titleRow1.set(getString(R.string.collect_all_of_our_free_apps));
		// Only the first title row is shown, set to the localized "collect all" text.
		model.showTitleRow2.set(false);

		Binder.InflateResult result = Binder.inflateView(getActivity(), R.layout.fragment_cross_promo, container, false);
		return Binder.bindView(getActivity(), result, model);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the state is set again each time this page returns to the
		// foreground.
		DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
	}
}
