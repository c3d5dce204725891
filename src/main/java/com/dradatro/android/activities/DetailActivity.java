/*
 * Runs the live session screen on the watch: a paged grid of detail pages plus an overlay shown in
 * ambient mode. The pager adapter is created only once the window insets reveal whether the screen
 * is round, so the pages can take that shape into account. The activity subscribes to the EventBus
 * from onCreate until onDestroy. Phone data events refresh the overlay from WatchState, and
 * DieUiEvent closes the screen. Screen state and ambient changes broadcast a preference update to
 * the phone, asking for frequent updates while the screen is on and sparse ones otherwise.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradatro.android.adapter.DetailGridPagerAdapter;
import com.dradatro.android.events.AmbientUpdateEvent;
import com.dradatro.android.events.DieUiEvent;
import com.dradatro.android.events.MapInteractionEvent;
import com.dradatro.android.pro2.R;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.remoteControl.smartwatch.beans.SettingsBean;
import com.dradatro.android.ui.provider.FormFactorProvider;
import com.dradatro.android.ui.view.DetailValuesView;
import com.dradatro.android.util.ActionBroadcastReceiver;
import com.dradatro.android.util.WatchState;

import de.greenrobot.event.EventBus;

public class DetailActivity extends WearableActivity implements FormFactorProvider {

	private static final String TAG = "DetailActivity";

	@InjectView(R.id.activity_detail_root) protected BoxInsetLayout root;
	@InjectView(R.id.activity_detail_pager) protected GridViewPager pager;
	@InjectView(R.id.activity_detail_pager_indicator) protected DotsPageIndicator pagerIndicator;
	@InjectView(R.id.activity_detail_ambient_container) protected View ambientContainer;
	@InjectView(R.id.activity_detail_ambient) protected DetailValuesView ambientView;

	private DetailGridPagerAdapter adapter;
	private boolean isRound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		ButterKnife.inject(this);
		// Needed for onEnterAmbient, onExitAmbient and onUpdateAmbient to be called at all.
		setAmbientEnabled();

		root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				// Roundness is stored before the adapter is built, so the first pages created
				// already see the right shape through isRound.
				isRound = insets.isRound();
				ambientView.setIsRound(isRound());

				// Insets can be applied more than once. The adapter is built only on the first
				// pass, and later passes only update the overlay's roundness.
				if (adapter == null) {
					adapter = new DetailGridPagerAdapter(getFragmentManager(), isAmbient());
					pager.setAdapter(adapter);
				}
				return v.onApplyWindowInsets(insets);
			}
		});

		pagerIndicator.setPager(pager);

		// Sets the overlay and background to the current ambient state before any ambient callback
		// runs.
		updateAmbient();

		// A sticky registration delivers the last posted sticky events at once, so a pending
		// DieUiEvent closes the screen right away.
		EventBus.getDefault().registerSticky(this);

		WatchState.getInstance().setNotificationEnabled(true);
	}

	@Override
	protected void onStart() {
		final Display display = getWindowManager().getDefaultDisplay();
		final boolean isScreenOn = display.getState() == Display.STATE_ON;

		// request fewer updates while the screen is off
		if (isScreenOn) {
			requestHighFrequencyUpdate();
		} else {
			requestLowFrequencyUpdate();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		requestLowFrequencyUpdate();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onEnterAmbient(Bundle ambientDetails) {
		super.onEnterAmbient(ambientDetails);
		// The adapter is still null if ambient mode starts before the first insets arrive.
		if (adapter != null) {
			adapter.onEnterAmbient();
		}
		updateAmbient();
		// Ambient mode needs only sparse updates, matching the screen-off case in onStart.
		requestLowFrequencyUpdate();
	}

	@Override
	public void onExitAmbient() {
		super.onExitAmbient();
		if (adapter != null) {
			adapter.onExitAmbient();
		}
		updateAmbient();
		pagerIndicator.onPageScrollStateChanged(GridViewPager.SCROLL_STATE_IDLE);
		requestHighFrequencyUpdate();
	}

	@Override
	public void onUpdateAmbient() {
		super.onUpdateAmbient();
		// Other subscribers are told about the ambient tick first, and then the overlay is redrawn
		// from the latest phone data.
		EventBus.getDefault().post(new AmbientUpdateEvent());
		onDataChanged();
	}

	public void onEventMainThread(CommunicationBeanPhoneData commBeanPhoneData) {
		onDataChanged();
	}

	public void onEventMainThread(DieUiEvent dieUiEvent) {
		Log.d(TAG, "DieUiEvent");
		ambientView.resetUi();
		// The sticky event is removed here so a later sticky registration does not receive it
		// again and close the new screen at once; when already finishing, both steps are skipped.
		if (!isFinishing()) {
			EventBus.getDefault().removeStickyEvent(dieUiEvent);
			finish();
		}
	}

	public void onEventMainThread(MapInteractionEvent mapInteractionEvent) {
		Log.d(TAG, "MapInteractionEvent: " + mapInteractionEvent.isInteractive);
		// The pager is turned off while the map is interactive, so swipes reach the map instead of
		// changing pages.
		pager.setEnabled(!mapInteractionEvent.isInteractive);
	}

	private void updateAmbient() {
		final boolean isAmbient = isAmbient();
		if (isAmbient) {
			ambientContainer.setVisibility(View.VISIBLE);
			getWindow().setBackgroundDrawableResource(R.drawable.background_window_ambient);
		} else {
			ambientContainer.setVisibility(View.INVISIBLE);
			getWindow().setBackgroundDrawableResource(R.drawable.background_window_normal);
		}
	}

	@Override
	public boolean isRound() {
		return isRound;
	}

	private void onDataChanged() {
		final CommunicationBeanPhoneData commBeanPhoneData = WatchState.getInstance().getLastPhoneData();
		// Nothing is drawn until the first phone data has arrived.
		if (commBeanPhoneData != null) {
			ambientView.updateUi(commBeanPhoneData);
		}
	}

	private void requestHighFrequencyUpdate() {
		final Intent updatePreferencesIntent = ActionBroadcastReceiver.createIntent(this, "actionPutData");
		updatePreferencesIntent.putExtra("path", "/pref");
		// The two request methods differ only in the first SettingsBean argument, 1 here and 10 in
		// the low frequency request; the action, path and second argument are the same.
		updatePreferencesIntent.putExtra("data", new SettingsBean(1, 5));
		sendBroadcast(updatePreferencesIntent);
	}

	private void requestLowFrequencyUpdate() {
		final Intent updatePreferencesIntent = ActionBroadcastReceiver.createIntent(this, "actionPutData");
		updatePreferencesIntent.putExtra("path", "/pref");
		updatePreferencesIntent.putExtra("data", new SettingsBean(10, 5));
		sendBroadcast(updatePreferencesIntent);
	}
}
