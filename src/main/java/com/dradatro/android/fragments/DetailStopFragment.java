/*
 * Shows a stop button that, when tapped, hides itself and starts a countdown on a
 * DelayedConfirmationView. If the countdown runs out, the fragment sends "actionStop" through
 * sendAction, launches the wearable success confirmation and finishes the host activity. Tapping
 * the running countdown cancels it and brings the button back. onCreateView must run before any
 * click, because it sets the countdown length and registers this fragment as the timer listener.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradatro.android.pro2.R;

public class DetailStopFragment extends BaseFragment implements DelayedConfirmationView.DelayedConfirmationListener
{
	@InjectView(R.id.fragment_detail_stop_icon)
	protected DelayedConfirmationView iconView;

	@InjectView(R.id.fragment_detail_stop_label)
	protected TextView labelView;

	@InjectView(R.id.fragment_detail_stop_action)
	protected View stopView;

	public static DetailStopFragment newInstance()
	{
		return new DetailStopFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_detail_stop, container, false);
		ButterKnife.inject(this, rootView);
		// The countdown lasts 2000 ms, so onTimerFinished fires 2 seconds after the tap unless the
		// user cancels it first.
		iconView.setTotalTimeMs(2000L);
		iconView.setListener(this);
		return rootView;
	}

	@OnClick(R.id.fragment_detail_stop_action)
	public void onStopClicked()
	{
		// Hiding the button keeps it from being tapped again while the countdown runs;
		// onTimerSelected makes it visible again.
		stopView.setVisibility(View.INVISIBLE);
		iconView.start();
	}

	@Override
	public void onTimerFinished(View view)
	{
		// The timer callback can arrive after the fragment has detached or while the activity is
		// closing, and then no stop action is sent.
		if (getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		sendAction("actionStop");

		Activity activity = getActivity();
		// The activity is read again after sendAction, because it serves both as the Intent
		// context and as the screen that is finished once the confirmation starts.
		if (activity != null && !activity.isFinishing())
		{
			Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
			intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
			intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.session_stopped));
			startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onTimerSelected(View view)
	{
		// reset stops the countdown, so onTimerFinished does not fire and no stop is sent.
		iconView.reset();
		stopView.setVisibility(View.VISIBLE);
	}
}
