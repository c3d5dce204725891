/*
 * Presents the pre-session menu with two fixed rows: start, and the current sport type. Tapping
 * start broadcasts actionStart and closes the screen. Tapping the sport type row opens
 * ChooseSportTypeActivity. While started, the activity listens on the EventBus. A sport type
 * change rebinds the list and marks the sport type row to play its pop once, and the popped event
 * scrolls back to the top. The header slides out and back in as the list scrolls.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradatro.android.events.ListItemPoppedEvent;
import com.dradatro.android.events.SportTypeChangedEvent;
import com.dradatro.android.pro2.R;
import com.dradatro.android.ui.view.ListItemLayout;
import com.dradatro.android.util.ActionBroadcastReceiver;
import com.dradatro.android.util.NotificationUtil;
import com.dradatro.android.util.SportType;
import com.dradatro.android.util.WatchState;

import de.greenrobot.event.EventBus;

public class SessionSetupActivity extends WearableActivity
		implements WearableListView.ClickListener,
		WearableListView.OnScrollListener {

	public static final int ACTION_START = 0;
	public static final int ACTION_CHOOSE_SPORT_TYPE = 2;

	/**
	 * The gap between the thresholds gives hysteresis: the header hides past 32 and returns only
	 * below 10, so scrolling between the two does not toggle it.
	 */
	private static final int HEADER_UP_THRESHOLD = 32;
	private static final int HEADER_DOWN_THRESHOLD = 10;

	@InjectView(R.id.activity_list) protected WearableListView listView;
	@InjectView(R.id.activity_list_header) protected View header;

	/**
	 * Exactly one of these flags is true, so each slide direction starts once per crossing instead
	 * of on every scroll event.
	 */
	private boolean animateUp = true;
	private boolean animateDown = false;
	private boolean popSportTypeAndMoveUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_setup);
		ButterKnife.inject(this);

		listView.setAdapter(new Adapter(this));
		listView.setClickListener(this);
		listView.addOnScrollListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sticky registration in onStart picks up a SportTypeChangedEvent posted while the chooser
		// screen was in front.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onClick(WearableListView.ViewHolder viewHolder) {
		if (viewHolder instanceof ListHolder) {
			int action = ((ListHolder) viewHolder).action;
			if (action == ACTION_START) {
				final Intent startIntent = ActionBroadcastReceiver.createIntent(this, "actionStart");
				sendBroadcast(startIntent);
				finish();
			} else if (action == ACTION_CHOOSE_SPORT_TYPE) {
				Intent intent = new Intent(this, ChooseSportTypeActivity.class);
				overridePendingTransition(0, 0);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onTopEmptyRegionClick() {
		finish();
	}

	@Override
	public void onScroll(int scroll) {

	}

	@Override
	public void onAbsoluteScrollChange(int scrollY) {
		// For example, scrolling 0→40 hides the header and flips the flags. Scrolling back to 20
		// does nothing, and reaching 5 brings the header back.
		if (scrollY > HEADER_UP_THRESHOLD && animateUp) {
			animateUp = false;
			animateDown = true;

			// Any slide still running is cancelled first, so the new target takes over.
			header.animate().cancel();
			header.animate().translationY(-header.getHeight());
		} else if (scrollY < HEADER_DOWN_THRESHOLD && animateDown) {
			animateDown = false;
			animateUp = true;

			header.animate().cancel();
			header.animate().translationY(0.0f);
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {

	}

	@Override
	public void onCentralPositionChanged(int centralPosition) {

	}

	class Adapter extends WearableListView.Adapter {

		private final LayoutInflater inflater;

		public Adapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public ListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			final View view = inflater.inflate(R.layout.list_item, viewGroup, false);
			return new ListHolder(view);
		}

		@Override
		public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int position) {
			int name;
			int icon;
			int action;
			if (position == 0) {
				name = R.string.action_start;
				icon = R.drawable.ic_action_resume;
				action = ACTION_START;
			} else {
				// The sport type is read from WatchState on every bind, so notifyDataSetChanged is
				// enough to show a new choice.
				int sportType = WatchState.getInstance().getSportType(getApplicationContext());
				name = SportType.toResourceId(sportType);
				icon = NotificationUtil.sportTypeIconResId(sportType, true, SessionSetupActivity.this);
				action = ACTION_CHOOSE_SPORT_TYPE;
			}

			final ListHolder holder = (ListHolder) viewHolder;
			holder.apply(action, name, icon);

			// The flag is consumed by the first bind of the sport type row, so the pop plays once
			// per change.
			if (action == ACTION_CHOOSE_SPORT_TYPE && popSportTypeAndMoveUp) {
				popSportTypeAndMoveUp = false;
				holder.view.pop();
			}
		}

		@Override
		public int getItemCount() {
			// Row 0 is always start, and every other position binds as the sport type row.
			return 2;
		}
	}

	class ListHolder extends WearableListView.ViewHolder {

		private ListItemLayout view;
		private int action;

		public ListHolder(View itemView) {
			super(itemView);
			this.view = (ListItemLayout) itemView;
		}

		public void apply(int action, int name, int icon) {
			this.action = action;
			view.apply(name, icon);
		}
	}

	public void onEventMainThread(SportTypeChangedEvent event) {
		// Removed so the same change is not redelivered on the next sticky registration.
		EventBus.getDefault().removeStickyEvent(event);
		listView.getAdapter().notifyDataSetChanged();
		// Setting the flag after notifyDataSetChanged still works, because the rebinding happens
		// on a later layout pass, after this handler returns.
		popSportTypeAndMoveUp = true;
	}

	public void onEventMainThread(ListItemPoppedEvent event) {
		// Scrolls back to the start row at position 0.
		listView.smoothScrollToPosition(0);
	}
}
