/*
 * Shows live session values in a DetailValuesView, inflating either an ambient or a normal layout
 * according to the isAmbient argument that newInstance stores. Values reach the view by three
 * paths: phone data callbacks from BaseFragment, an AmbientUpdateEvent that replays the last phone
 * data kept in WatchState, and a DieUiEvent that clears the view. Every update path ends in
 * updateUi, which passes the data straight to the view.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradatro.android.events.AmbientUpdateEvent;
import com.dradatro.android.events.DieUiEvent;
import com.dradatro.android.pro2.R;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.ui.provider.FormFactorProvider;
import com.dradatro.android.ui.view.DetailValuesView;
import com.dradatro.android.util.WatchState;

public class DetailValuesFragment extends BaseFragment
{
	// extras
	public static final String EXTRA_IS_AMBIENT = "isAmbient";

	// views
	@InjectView(R.id.view_details)
	protected DetailValuesView detailValuesView;

	public static DetailValuesFragment newInstance(boolean isAmbient)
	{
		DetailValuesFragment fragment = new DetailValuesFragment();
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_IS_AMBIENT, isAmbient);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getArguments() returns null unless arguments were set, so the fragment must be created
		// through newInstance. A missing flag falls back to false, which picks the normal layout.
		boolean isAmbient = getArguments().getBoolean(EXTRA_IS_AMBIENT, false);
		View rootView = inflater.inflate(isAmbient ? R.layout.view_details_ambient : R.layout.view_details, container, false);
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Activity activity = getActivity();
		// The round or square form factor is applied only when the host activity implements
		// FormFactorProvider; otherwise the view keeps its own default.
		if (activity instanceof FormFactorProvider)
		{
			boolean isRound = ((FormFactorProvider) activity).isRound();
			detailValuesView.setIsRound(isRound);
		}
	}


	@Override
	public void onCommunicationBeanPhoneDataReceived(CommunicationBeanPhoneData data, boolean isPaused, boolean isRunning)
	{
		updateUi(data);
	}

	public void onEventMainThread(AmbientUpdateEvent event)
	{
		// The ambient event carries no values, so the phone data that WatchState stored last is
		// drawn again.
		CommunicationBeanPhoneData data = WatchState.getInstance().getLastPhoneData();
		updateUi(data);
	}

	public void onEventMainThread(DieUiEvent event)
	{
		detailValuesView.resetUi();
	}

	public void updateUi(CommunicationBeanPhoneData data)
	{
		detailValuesView.updateUi(data);
	}
}
