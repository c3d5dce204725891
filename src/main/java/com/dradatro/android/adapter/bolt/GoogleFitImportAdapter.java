/*
 * Lists Google Fit sessions as checkable rows and turns the checked ones into an Intent for
 * FitnessApiReadSessionService. Each row's checkbox writes straight into its GoogleFitData through
 * setImport, so the data list itself holds the selection that selectAll and createImportIntent
 * later read. The footer height task is only posted from attachToList, and it reads the listView
 * and footerView that attachToList sets.
 */
package com.dradatro.android.adapter.bolt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.util.SportTypeMapper;
import com.dradatro.android.data.GoogleFitData;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.FitnessApiReadSessionService;
import com.dradatro.android.util.WorkoutUiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoogleFitImportAdapter extends ArrayAdapter<GoogleFitData> {

	private final Calendar calendar;

	private final long todayStartMillis;
	private final Context context;
	private final SimpleDateFormat dayFormat;
	private final DateFormat dateFormat;
	private ListView listView;
	private View footerView;

	/**
	 * Sizes the footer to the list height less 120 dp; with density 2 and a 1000 px list the
	 * footer becomes 760 px. It is posted rather than run directly because the list reports no
	 * height until it has been laid out.
	 */
	private final Runnable adjustHeightTask = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			ViewGroup.LayoutParams params = footerView.getLayoutParams();
			float density = listView.getResources().getDisplayMetrics().density;
			params.height = (int) (listView.getHeight() - density * 120);
			footerView.setLayoutParams(params);
		}
	};

	public GoogleFitImportAdapter(Context context, int layout, List<GoogleFitData> data) {
		super(context, layout, data);

		this.context = context;
		// Shared by all rows and reset to each item's start time before it is read.
		calendar = Calendar.getInstance();

		// compute timestamp of the beginning of the day two days ago to decide
		// how to format the date
		Calendar todayStart = Calendar.getInstance();
		// On a Wednesday, for example, this yields Monday 00:00, so anything ending on Monday or
		// later gets relative time.
		todayStart.add(Calendar.DAY_OF_YEAR, -2);
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.clear(Calendar.HOUR);
		todayStart.clear(Calendar.MINUTE);
		todayStart.clear(Calendar.SECOND);
		todayStart.clear(Calendar.MILLISECOND);

		todayStartMillis = todayStart.getTimeInMillis();

		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		dayFormat = new SimpleDateFormat("EEE");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The listener is registered once per inflated row and finds its item through the
			// checkbox tag, so a recycled view only needs its tag swapped, not a new listener.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_google_import, null);

			final ItemViewHolder holder = new ItemViewHolder(convertView);
			holder.importCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final GoogleFitData data = (GoogleFitData) holder.importCheckBox.getTag();
					data.setImport(isChecked);
				}
			});
			convertView.setTag(holder);
			holder.importCheckBox.setTag(getItem(position));
		} else {
			ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
			// The tag must point at the new item before setChecked below, because setChecked can
			// fire the listener, which would otherwise write this row's state into the previously
			// shown item.
			holder.importCheckBox.setTag(getItem(position));
		}

		final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		final GoogleFitData item = getItem(position);

		holder.importCheckBox.setChecked(item.shouldImport());

		final int sportType = SportTypeMapper.getSportTypeId(item.getActivity());
		final long duration = item.getDuration();
		final long startTimeMillis = item.getStartTimeMillis();
		final long endTime = startTimeMillis + duration;

		// Sessions ending after the cutoff show relative time, and the end is capped at the
		// current time so formatTimeAgo is never given a future moment.
		if (endTime > todayStartMillis) {
			holder.dateTime.setText(WorkoutUiHelper.formatTimeAgo(context, Math.min(endTime, System.currentTimeMillis())));
		} else {
			calendar.setTimeInMillis(startTimeMillis);
			Date startTimeDate = calendar.getTime();
			// Older sessions show the abbreviated weekday and the locale's short date of their
			// start, joined by a comma.
			holder.dateTime.setText(dayFormat.format(startTimeDate) + ", " + dateFormat.format(startTimeDate));
		}

		holder.durationText.setText(WorkoutUiHelper.formatDuration(duration));
		holder.sportTypeImage.setImageResource(WorkoutUiHelper.sportTypeIconResId(sportType, context));

		return convertView;
	}

	/**
	 * Marks every row for import and then refreshes, so that the checkboxes on screen are rebound
	 * to the new state.
	 */
	public void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			GoogleFitData item = getItem(i);
			item.setImport(true);
		}
		notifyDataSetChanged();
	}

	public Intent createImportIntent() {
		ArrayList<CharSequence> selectedDataIdentifiers = new ArrayList<CharSequence>();
		// The bounds widen to cover all selected sessions; selections spanning 10 to 20 and 15 to
		// 30 give a range of 10 to 30.
		long minStartTime = Long.MAX_VALUE;
		long maxEndTime = 0;
		for (int i = 0; i < getCount(); i++) {
			GoogleFitData item = getItem(i);
			if (item.shouldImport()) {
				selectedDataIdentifiers.add(item.getGoogleFitSessionIdentifier());

				if (minStartTime > item.getStartTimeMillis()) {
					minStartTime = item.getStartTimeMillis();
				}

				if (maxEndTime < item.getEndTimeMillis()) {
					maxEndTime = item.getEndTimeMillis();
				}
			}
		}

		// With nothing checked the caller receives null instead of an Intent and has to test for
		// it before starting the service.
		if (selectedDataIdentifiers.size() == 0) {
			return null;
		}

		final Intent intent = new Intent(context, FitnessApiReadSessionService.class);
		// The service receives the covering time range, a save flag and the chosen session ids
		// under these keys.
		intent.putExtra("fitness_api_extra_end_time", maxEndTime);
		intent.putExtra("fitness_api_extra_start_time", minStartTime);
		intent.putExtra("fitness_api_extra_save_data", true);
		intent.putCharSequenceArrayListExtra("fitness_api_extra_session_ids", selectedDataIdentifiers);

		return intent;
	}

	/**
	 * Attach this adapter to a list view and adjust the layout of the adapter's
	 * views.
	 */
	public void attachToList(ListView listView) {
		this.listView = listView;

		// The footer is added at zero size and only gets its real height once the posted task runs
		// after layout.
		footerView = new View(listView.getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
		footerView.setLayoutParams(params);
		listView.addFooterView(footerView);
		listView.post(adjustHeightTask);
	}

	/**
	 * Holder for a row in the import list.
	 */
	class ItemViewHolder {
		final View contentView;
		final View undoView;
		final LinearLayout undoButton;
		final ImageView weatherIcon;
		final ImageView geotagImage;
		final ImageView routeImage;
		final ImageView workoutTypeImage;
		final ImageView sportTypeImage;
		final FrameLayout contentContainer;
		final TextView dateTime;
		final TextView valueText;
		final TextView unitText;
		final TextView durationText;
		final CheckBox importCheckBox;

		/**
		 * Looks up the row's views once, so that getView can reuse them through the row tag.
		 */
		public ItemViewHolder(View parent) {
			dateTime = (TextView) parent.findViewById(R.id.datetime);
			valueText = (TextView) parent.findViewById(R.id.value);
			unitText = (TextView) parent.findViewById(R.id.value_unit);
			durationText = (TextView) parent.findViewById(R.id.duration);
			weatherIcon = (ImageView) parent.findViewById(R.id.weather);
			sportTypeImage = (ImageView) parent.findViewById(R.id.img_sport_type);
			routeImage = (ImageView) parent.findViewById(R.id.img_route);
			workoutTypeImage = (ImageView) parent.findViewById(R.id.img_workout_type);
			contentView = parent.findViewById(R.id.content);
			undoView = parent.findViewById(R.id.undo);
			undoButton = (LinearLayout) parent.findViewById(R.id.btn_undo);
			contentContainer = (FrameLayout) parent.findViewById(R.id.list_item_content);
			geotagImage = (ImageView) parent.findViewById(R.id.img_geotag);
			importCheckBox = (CheckBox) parent.findViewById(R.id.cb_import);
		}
	}
}
