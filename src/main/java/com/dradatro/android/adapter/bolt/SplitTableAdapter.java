/*
 * Shows a table of splits with speed or pace, a level bar scaled between the lowest and highest
 * values, markers for the fastest and slowest split, elevation and optional heart rate. The
 * constructor scans all splits once to fix the extremes, the scaling bases and the average's
 * position; getView then only reads those fields. When the last split's isMinMaxValid flag is
 * false, that split gets its bar level reset to 0 and a gray row.
 */
package com.dradatro.android.adapter.bolt;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class SplitTableAdapter extends ArrayAdapter<SplitItem> implements AdapterView.OnItemSelectedListener {

	private final Activity activity;
	private final LayoutInflater inflater;
	private final SpeedOrPace mode;
	/**
	 * The same list that is passed to ArrayAdapter; getView reads items from it directly by
	 * position.
	 */
	private final List<SplitItem> splits;

	private float slowestValue;
	private float fastestValue;

	private float speedBase;
	private float paceBase;
	private float valueRange;

	private final boolean showHeartrate;
	private float avgProgress;

	private boolean hasHighlights;

	private boolean lastSplitValid;

	private int selectedPosition;

	private int splitNumberMode;

	public enum SpeedOrPace {
		SPEED, PACE;
	}

	public enum SplitNumberMode {
		DISTANCE, DURATION;
	}

	public SplitTableAdapter(Activity activity, List<SplitItem> splits, boolean showHeartrate, SpeedOrPace mode, float avg, int splitNumberMode) {
		super(activity, 0 /* layout not used */, splits);
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.mode = mode;
		this.splits = splits;

		// -1 marks a bound that has not yet been set, so the first qualifying split replaces it.
		float min = -1;
		float max = -1;
		float invalidMin = -1;
		float invalidMax = -1;

		// min and max use only valid splits; invalidMin and invalidMax copy them whenever a valid
		// split moves them and are otherwise moved only by invalid splits, so they can also take
		// in an invalid split's value.
		for (int i = 0; i < splits.size(); i++) {
			SplitItem splitItem = splits.get(i);
			float value = getValue(splitItem);

			// check if the last split is valid
			if (i == splits.size() - 1) {
				lastSplitValid = splitItem.isMinMaxValid;
			}

			// get the slowest and the fastest values in one iteration
			if (splitItem.isMinMaxValid && (value > max || max == -1)) {
				max = value;
				invalidMax = max;
			} else if (!splitItem.isMinMaxValid && (value > invalidMax || invalidMax == -1)) {
				invalidMax = value;
			}

			if (splitItem.isMinMaxValid && (value < min || min == -1)) {
				min = value;
				invalidMin = min;
			} else if (!splitItem.isMinMaxValid && (value < invalidMin || invalidMin == -1)) {
				invalidMin = value;
			}
		}

		// store fastest and slowest values independent from speed or pace
		if (mode == SpeedOrPace.SPEED) {
			// Higher speed is faster but lower pace is faster, so the extremes swap roles by mode;
			// in both modes the base that valueToLevel uses is the lowest value seen, which maps
			// to the lowest level.
			this.slowestValue = min;
			this.fastestValue = max;
			this.speedBase = invalidMin;
			this.paceBase = invalidMax;
		} else {
			this.slowestValue = max;
			this.fastestValue = min;
			this.speedBase = invalidMax;
			this.paceBase = invalidMin;
		}
		// With one split, or all splits equal, this is 0, and valueToLevel then gives the lowest level.
		this.valueRange = Math.abs(paceBase - speedBase);
		this.showHeartrate = showHeartrate;

		// Drawable levels run from 0 to 10000, so dividing by 10000 turns the average's level into
		// a fraction between 0.2 and 1.0 when the average lies within the range.
		avgProgress = valueToLevel(avg) / 10000.0f;

		// highlights need at least two valid splits to compare
		if (lastSplitValid) {
			// With a valid last split two splits are enough; with an invalid last split three are
			// needed because that split does not count, so two splits with an invalid last one get
			// no markers.
			hasHighlights = splits.size() < 2 ? false : true;
		} else {
			hasHighlights = splits.size() <= 2 ? false : true;
		}

		this.selectedPosition = -1;

		this.splitNumberMode = splitNumberMode;
	}

	private float getValue(SplitItem splitItem) {
		float returnValue;
		if (mode == SpeedOrPace.SPEED) {
			returnValue = splitItem.speed;
		} else {
			returnValue = splitItem.pace;
		}
		return returnValue;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.list_item_split_table, parent, false);
			holder = new ViewHolder();
			ButterKnife.bind(holder, v);
			v.setTag(holder);
		}

		holder = (ViewHolder) v.getTag();

		SplitItem splitItem = splits.get(position);
		// splitNumberMode is compared by ordinal, so 0 shows the overall distance and 1 the
		// overall duration; any other value leaves the label untouched.
		if (splitNumberMode == SplitNumberMode.DISTANCE.ordinal()) {
			holder.splitNumber.setText(WorkoutUiHelper.formatDistance(splitItem.getOverallDistance(), 1));
		} else if (splitNumberMode == SplitNumberMode.DURATION.ordinal()) {
			holder.splitNumber.setText(WorkoutUiHelper.formatDuration((long) (splitItem.overallDuration), true));
		}
		if (mode == SpeedOrPace.PACE) {
			holder.splitTime.setText(WorkoutUiHelper.formatPace(getValue(splitItem)));
		}

		if (mode == SpeedOrPace.SPEED) {
			holder.splitTime.setText(WorkoutUiHelper.formatSpeedWithUnit(getValue(splitItem), getContext()));
		}
		// set the difference triangle to its proper level. For speed and pace
		// for example, the results have to be flipped
		holder.avgIndicator.setProgress(avgProgress);
		// The bar level follows the split's own value on the same scale as the average triangle,
		// so the two can be compared.
		holder.splitTimeIndicator.getBackground().setLevel(valueToLevel(getValue(splitItem)));

		// hide background for last split, if last split isn't valid
		if (!lastSplitValid && position == splits.size() - 1) {
			holder.splitTimeIndicator.getBackground().setLevel(0);
		}
		float value = getValue(splitItem);
		// Markers use exact float equality with the stored extremes, so every split that ties an
		// extreme gets a marker, including an invalid split with the same value.
		holder.splitTimeFastest.setVisibility(value == fastestValue && hasHighlights ? View.VISIBLE : View.GONE);

		holder.splitTimeSlowest.setVisibility(value == slowestValue && hasHighlights ? View.VISIBLE : View.GONE);
		holder.elevationGain.setText(WorkoutUiHelper.formatElevationWithUnit(splitItem.elevationGain, activity));
		holder.elevationLoss.setText(WorkoutUiHelper.formatElevationWithUnit(splitItem.elevationLoss, activity));

		// The heart rate view is only made visible here and is never hidden, so the layout's own
		// visibility applies when showHeartrate is false.
		if (showHeartrate) {
			holder.heartrate.setText(WorkoutUiHelper.formatBpm(splitItem.heartRate));
			holder.heartrate.setVisibility(View.VISIBLE);
		}

		// row color coding
		if (position == selectedPosition) {
			// color selected row vibrant yellow
			v.setBackgroundColor(Color.rgb(0xff, 0xff, 0xc8));
		} else if (!lastSplitValid && position == splits.size() - 1) {
			// color the last split line gray, if last split isn't valid
			v.setBackgroundColor(Color.LTGRAY);
		} else if (position % 2 == 0) {
			// transparent every second, non LTGREY coded row
			v.setBackgroundColor(0x00000000);
		} else {
			// semi-transparent white every first, non LTGREY coded row:
			v.setBackgroundColor(0xAAFFFFFF);
		}

		return v;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	static class ViewHolder {
		@Bind(R.id.list_item_split_table_split_number) public TextView splitNumber;

		@Bind(R.id.list_item_split_table_split_time) public TextView splitTime;
		@Bind(R.id.list_item_split_table_split_time_indicator) public View splitTimeIndicator;
		@Bind(R.id.list_item_split_table_split_fastest) public ColoredImageView splitTimeFastest;

		@Bind(R.id.list_item_split_table_split_slowest) public ColoredImageView splitTimeSlowest;
		@Bind(R.id.list_item_split_table_split_elevation_gain) public TextView elevationGain;
		@Bind(R.id.list_item_split_table_split_elevation_loss) public TextView elevationLoss;

		@Bind(R.id.list_item_split_table_split_heartrate) public TextView heartrate;

		@Bind(R.id.list_item_split_table_avg_indicator) public ProgressIndicatorView avgIndicator;

	}

	/**
	 * Maps a value linearly onto 2000 to 10000 from the current base; for speeds 10, 12 and 14
	 * with all splits valid, the range is 4 and 12 gives 0.5 * 8000 + 2000 = 6000.
	 */
	private int valueToLevel(Float value) {
		if (valueRange == 0) {
			return 2000;
		}
		if (mode == SpeedOrPace.SPEED) {
			return (int) (((value - speedBase) / valueRange) * 8000.0f + 2000.0f);

		} else {
			return (int) (((value - paceBase) / valueRange) * 8000.0f + 2000.0f);

		}
	}
}
