/*
 * Binds session rows from a database cursor, showing distance or calories, a relative or calendar
 * date, duration, sport icon and average pace. Row view lookups are cached in a RowViewHolder
 * stored on the view's tag on first bind. attachToList adds a filler footer whose height is
 * recalculated after layout and again whenever the cursor content changes.
 */
package com.dradatro.android.adapter.bolt;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A cursor adapter that shows session rows in a list.
 */
public class SessionCursorAdapter extends ResourceCursorAdapter {
	private final Calendar calendar;
	/**
	 * Cutoff between relative and calendar date display, fixed when the adapter is built.
	 */
	private final long twoDaysAgoMillis;
	private final LayoutInflater inflater;
	private final SimpleDateFormat dayFormat;
	private final DateFormat dateFormat;
	private ListView listView;

	/**
	 * Makes the footer 120 dp shorter than the list; a 900 px list at density 1.5 gives a 720 px
	 * footer.
	 */
	private final Runnable adjustHeightTask = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			ViewGroup.LayoutParams params = footerView.getLayoutParams();
			float density = listView.getResources().getDisplayMetrics().density;
			// The params object is changed in place and set again, which requests a new layout
			// with the new height.
			params.height = (int) (listView.getHeight() - density * 120);
			footerView.setLayoutParams(params);
		}
	};

	private View footerView;

	public SessionCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
		super(context, layout, c, false);
		inflater = LayoutInflater.from(context);
		calendar = Calendar.getInstance();

		// compute timestamp of the beginning of the day two days ago to decide
		// how to format the date
		Calendar yesterdayBegin = Calendar.getInstance();
		yesterdayBegin.add(Calendar.DAY_OF_YEAR, -2);
		yesterdayBegin.clear(Calendar.HOUR_OF_DAY);
		yesterdayBegin.clear(Calendar.HOUR);
		yesterdayBegin.clear(Calendar.AM_PM);
		yesterdayBegin.clear(Calendar.MINUTE);
		yesterdayBegin.clear(Calendar.SECOND);
		yesterdayBegin.clear(Calendar.MILLISECOND);

		twoDaysAgoMillis = yesterdayBegin.getTimeInMillis();

		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		dayFormat = new SimpleDateFormat("EEE");

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A closed or missing cursor leaves the row as it was instead of failing on the column
		// reads below.
		if (cursor == null || cursor.isClosed()) {
			return;
		}

		// The holder is created lazily here because newView comes from ResourceCursorAdapter,
		// which only inflates the layout.
		if (view.getTag() == null) {
			view.setTag(new RowViewHolder(view));
		}

		RowViewHolder holder = (RowViewHolder) view.getTag();

		cursor.getInt(cursor.getColumnIndex("_id"));
		final int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
		final int calories = cursor.getInt(cursor.getColumnIndex("calories"));
		final long distance = cursor.getLong(cursor.getColumnIndex("distance"));
		final long runtime = cursor.getLong(cursor.getColumnIndex("runtime"));

		// Sport types flagged by SportTypes.isExcluded show calories with a calories label; all
		// others show distance with a distance label.
		if (SportTypes.isExcluded(sportType)) {
			holder.valueText.setText(WorkoutUiHelper.formatCalories(calories, true, context));
			holder.unitText.setText(R.string.calories);
		} else {
			holder.valueText.setText(WorkoutUiHelper.formatDistanceWithUnit(distance, 2, context));
			holder.unitText.setText(R.string.distance);
		}

		final long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
		long endTime = startTime + runtime;

		// Sessions ending after the cutoff get relative time with the end capped at the current
		// time; older ones show the weekday and short date of their start.
		if (endTime > twoDaysAgoMillis) {
			holder.dateTime.setText(WorkoutUiHelper.formatTimeAgo(context, Math.min(endTime, System.currentTimeMillis())));
		} else {
			calendar.setTimeInMillis(startTime);
			Date startTimeDate = calendar.getTime();
			holder.dateTime.setText(dayFormat.format(startTimeDate) + ", " + dateFormat.format(startTimeDate));
		}

		holder.durationText.setText(WorkoutUiHelper.formatDuration(runtime));
		holder.sportTypeImage.setImageResource(WorkoutUiHelper.sportTypeIconResId(sportType, context));

		// compute average pace per kilometer
		if (distance > 0) {
			// Distance is divided by 1000 before runtime is divided by it, so a distance of 5000
			// with a runtime of 1,500,000 gives a pace value of 300,000.
			holder.avgPaceText.setText(context.getString(R.string.avg_pace) + " " + WorkoutUiHelper.formatPace(runtime / (distance / 1000f)));
		} else {
			// Zero distance clears the text, which avoids a division by zero and removes any pace
			// left over from a recycled row.
			holder.avgPaceText.setText("");
		}
	}

	/**
	 * Attach this adapter to a list view and adjust the layout of the adapter's
	 * views.
	 */
	public void attachToList(ListView listView) {
		this.listView = listView;

		// The footer starts at zero size; its real height is set by the posted task once the list
		// has been laid out.
		footerView = new View(listView.getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
		footerView.setLayoutParams(params);
		listView.addFooterView(footerView);
		listView.post(adjustHeightTask);
	}

	@Override
	protected void onContentChanged() {
		// New cursor content can change the list height, so the footer is resized again, but only
		// after attachToList has set listView.
		super.onContentChanged();
		if (listView != null) {
			listView.post(adjustHeightTask);
		}
	}

	class RowViewHolder {
		final TextView dateTime;
		final TextView valueText;
		final TextView unitText;
		final TextView durationText;
		final ImageView sportTypeImage;
		final TextView avgPaceText;

		public RowViewHolder(View parent) {
			dateTime = (TextView) parent.findViewById(R.id.datetime);
			valueText = (TextView) parent.findViewById(R.id.value);
			unitText = (TextView) parent.findViewById(R.id.value_unit);
			durationText = (TextView) parent.findViewById(R.id.duration);
			sportTypeImage = (ImageView) parent.findViewById(R.id.img_sport_type);
			avgPaceText = (TextView) parent.findViewById(R.id.avg_pace);
		}
	}
}
