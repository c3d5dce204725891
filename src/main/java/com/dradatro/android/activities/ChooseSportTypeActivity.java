/*
 * Shows a watch list for picking the sport type and stores the choice. On creation it takes the
 * flavor's sport type ids, orders them by their display names and hands the ordered ids to an
 * Adapter. Each Holder keeps the id of the row it shows, so a tap can write that id to WatchState
 * and close the screen. Tapping the empty region above the list closes the screen without changing
 * anything.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradatro.android.config.FlavorProvider;
import com.dradatro.android.pro2.R;
import com.dradatro.android.ui.view.ListItemLayout;
import com.dradatro.android.util.NotificationUtil;
import com.dradatro.android.util.SportType;
import com.dradatro.android.util.WatchState;

import java.util.TreeMap;

public class ChooseSportTypeActivity extends WearableActivity implements WearableListView.ClickListener {

	private static final String TAG = "ChooseSportTypeActivity";

	@InjectView(R.id.activity_list) protected WearableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		ButterKnife.inject(this);

		// Passing 0 for both animations turns off the window transition when this screen opens.
		overridePendingTransition(0, 0);

		final Integer[] sportTypes = getSportTypesSortedByName(FlavorProvider.get(this).getSportTypes());
		listView.setAdapter(new Adapter(this, sportTypes));
		listView.setClickListener(this);
	}

	@Override
	public void onClick(WearableListView.ViewHolder viewHolder) {
		// Only Holder rows carry a sport type, so any other holder is ignored.
		if (viewHolder instanceof Holder) {
			int sportType = ((Holder) viewHolder).getSportType();
			WatchState.getInstance().setSportType(sportType);
			finish();
		}
	}

	@Override
	public void onTopEmptyRegionClick() {
		finish();
	}

	/**
	 * Ids are keyed by their localized name, so the array comes out in name order; for example
	 * "Running"→1 and "Cycling"→3 yield [3, 1]. Two ids with the same display name collapse to the
	 * one put last, so the result can be shorter than the input.
	 */
	private Integer[] getSportTypesSortedByName(final int[] sportTypes) {
		// sort sportTypes by name, order is determined by TreeMap's keyset iterator
		final TreeMap<String,Integer> sportNames = new TreeMap<String,Integer>();
		for (int id : sportTypes) {
			sportNames.put(SportType.toString(this, id), id);
		}
		return sportNames.values().toArray(new Integer[sportNames.size()]);
	}

	class Adapter extends WearableListView.Adapter {

		private final Context context;
		private final LayoutInflater inflater;
		private final Integer[] sportTypes;

		public Adapter(Context context, final Integer[] sportTypes) {
			this.context = context;
			this.sportTypes = sportTypes;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			final View view = inflater.inflate(R.layout.list_item, viewGroup, false);
			return new Holder(view);
		}

		@Override
		public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int position) {
			// The position indexes the name-sorted array, so the row order matches the sorted
			// names.
			final int sportType = sportTypes[position];
			final int name = SportType.toResourceId(sportType);
			final int icon = NotificationUtil.sportTypeIconResId(sportType, false, context);

			((Holder) viewHolder).apply(sportType, name, icon);
		}

		@Override
		public int getItemCount() {
			return sportTypes.length;
		}
	}

	class Holder extends WearableListView.ViewHolder {

		private ListItemLayout view;
		/**
		 * Keeps 1 until apply binds a real sport type to this row.
		 */
		private int sportType = 1;

		public Holder(View itemView) {
			super(itemView);
			view = (ListItemLayout)itemView;
		}

		public void apply(int sportType, int name, int icon) {
			this.sportType = sportType;
			view.apply(name, icon);
		}

		public int getSportType() {
			return sportType;
		}
	}
}
