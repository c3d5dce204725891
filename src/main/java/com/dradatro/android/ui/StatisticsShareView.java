/*
 * Builds the statistics sharing card: the timeframe and activity count go in the title, then six
 * labelled items are filled through setItem. Each item is an included layout with a title, a value
 * and an icon. Distance and duration are formatted here, while elevation and calories go through
 * WorkoutUiHelper. The elevation gain item also gets an overlay type on its icon. Every value is
 * read from statistics, so it must be non-null when bind runs.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.view.ShareView;
import com.dradatro.android.data.StatisticsSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WorkoutUiHelper;

public class StatisticsShareView extends ShareView {

	private String timeframe;
	private StatisticsSummary statistics;

	public StatisticsShareView(Context context, String timeframe, StatisticsSummary statistics) {
		super(context);
		this.timeframe = timeframe;
		this.statistics = statistics;
	}

	@Override
	public void onBeforeBind() {
		//do nothing
	}

	@Override
	public int getLayoutResId() {
		return R.layout.view_statistics_share;
	}

	@Override
	public void bind(View view) {
		// The title count uses the singular string only for exactly 1 activity; 0 or any larger
		// count uses the plural.
		final Context context = getContext();

		((TextView) view.findViewById(R.id.view_statistics_share_title_timeframe)).setText(timeframe);
		((TextView) view.findViewById(R.id.view_statistics_share_title_activity_count)).setText(statistics.activities + " " + context.getString(statistics.activities == 1 ? R.string.activity_singular : R.string.activity_plural));

		setItem(view.findViewById(R.id.view_statistics_share_item_distance), R.string.distance, R.drawable.ic_values_distance, formatDistance(statistics.distance, context));
		setItem(view.findViewById(R.id.view_statistics_share_item_elevation_loss), R.string.elevation_loss, R.drawable.ic_values_elevation_overlay, WorkoutUiHelper.formatElevation((float) statistics.elevationLoss, context));
		setItem(view.findViewById(R.id.view_statistics_share_item_duration), R.string.duration, R.drawable.ic_values_duration, formatDuration(statistics.duration, context));
		setItem(view.findViewById(R.id.view_statistics_share_item_calories), R.string.calories, R.drawable.ic_values_calories, WorkoutUiHelper.formatCalories(statistics.calories));

		// The overlay type number is handed to setOverlayType as is; this item's icon view must be
		// a ValueImageView, or the cast in setItemWithOverlay throws.
		setItemWithOverlay(view.findViewById(R.id.view_statistics_share_item_elevation_gain), R.string.elevation_gain, R.drawable.ic_values_elevation_overlay, 5, WorkoutUiHelper.formatElevation((float) statistics.elevationGain, context));

		setItem(view.findViewById(R.id.view_statistics_share_item_cheers), R.string.cheerings, R.drawable.ic_cheers, String.valueOf(statistics.cheers));
	}

	/**
	 * Sets the title and value text, then sets the icon through setImageResource if the view is an
	 * ImageView, else through setValueIcon if it is a ValueImageView; an icon view of any other
	 * type gets no icon.
	 */
	private void setItem(View layout, int titleRes, int iconDrawable, String value) {
		((TextView) layout.findViewById(R.id.include_statistics_share_item_title)).setText(titleRes);
		((TextView) layout.findViewById(R.id.include_statistics_share_item_value)).setText(value);

		View iconView = layout.findViewById(R.id.include_statistics_share_item_icon);

		if (iconView instanceof ImageView) {
			((ImageView) iconView).setImageResource(iconDrawable);
		} else if (iconView instanceof ValueImageView) {
			((ValueImageView) iconView).setValueIcon(iconDrawable);
		}
	}

	/**
	 * Runs setItem first, then casts the same icon view to ValueImageView to add the overlay type.
	 */
	private void setItemWithOverlay(View layout, int titleRes, int iconDrawable, int overlayDrawable, String value) {
		setItem(layout, titleRes, iconDrawable, value);
		((ValueImageView) layout.findViewById(R.id.include_statistics_share_item_icon)).setOverlayType(overlayDrawable);
	}

	/**
	 * Converts metres to whole kilometres or miles, truncating rather than rounding: 12500 m shows
	 * as 12 km, or 12.5 / 1.609344 ≈ 7.77, shown as 7 miles; the unit label comes from
	 * WorkoutUiHelper.
	 */
	private String formatDistance(long distance, Context context) {
		float distanceKm = (float) distance / 1000.0f;
		// non-metric users get miles
		return ((int) (UserSettings2.getInstance().isMetricUnitSystem() ? distanceKm : distanceKm / 1.609344f)) + " " + WorkoutUiHelper.getDistanceUnit(context);
	}

	/**
	 * Milliseconds are split into days, hours within the day and minutes within the hour, dropping
	 * seconds. For example, 90,061,000 ms is 90061 s, giving 1 day and 25 % 24 = 1 hour in the
	 * days format. 5,400,000 ms gives 0 days, so it shows 1 hour 30 minutes in the hours format.
	 */
	private String formatDuration(long duration, Context context) {
		long duration_s = duration / 1000;
		long duration_days = duration_s / 86400;
		long duration_hours = (duration_s / 3600) % 24;
		long duration_min = (duration_s / 60) % 60;

		if (duration_days > 0) {
			return context.getString(R.string.duration_format_days_hours, duration_days, duration_hours);
		} else {
			return context.getString(R.string.duration_format_hours_minutes, duration_hours, duration_min);
		}
	}

}
