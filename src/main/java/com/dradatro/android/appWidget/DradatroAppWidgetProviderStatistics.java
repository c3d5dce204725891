/*
 * Widget summing the sessions since the start of a selectable period (week, month, year or all
 * time) as distance, duration, calories, cheers and session count. The period is a static field
 * shared by every instance in the process, starting as Monthly. The left and right buttons send
 * broadcasts back to this provider, onReceive steps the period with cycleInterval, and refresh
 * redraws. Each redraw builds a startTime selection from getIntervalStart and reads the totals
 * through ContentProviderDataManager.
 */
package com.dradatro.android.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.Calendar;

public class DradatroAppWidgetProviderStatistics extends DradatroAbstractAppWidgetProvider
{
	private enum Interval
	{
		Weekly,
		Monthly,
		Yearly,
		Overall
	}

	/**
	 * Static, so the chosen period applies to all widgets of this type and goes back to Monthly
	 * when the process restarts.
	 */
	public static Interval interval = Interval.Monthly;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Does not call the base onUpdate, so observer registration for this class comes from
		// onEnabled and onReceive.
		for (int appWidgetId : appWidgetIds)
		{
			Log.d("dradatro", "Updating widget " + appWidgetId);

			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_statistics);

			// Set the click listeners for switching the interval
			Intent intentLeft = new Intent(context, DradatroAppWidgetProviderStatistics.class);
			intentLeft.setAction("ACTION_UPDATE_DIRECTION_LEFT");
			// The two intents differ only in their action, which is enough for PendingIntent to
			// keep them apart although both use request code 0.
			PendingIntent piLeft = PendingIntent.getBroadcast(context, 0, intentLeft, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.widget_btn_left, piLeft);

			Intent intentRight = new Intent(context, DradatroAppWidgetProviderStatistics.class);
			intentRight.setAction("ACTION_UPDATE_DIRECTION_RIGHT");
			PendingIntent piRight = PendingIntent.getBroadcast(context, 0, intentRight, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.widget_btn_right, piRight);

			// update inverval desc
			switch (interval)
			{
				case Weekly:
					rv.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_week));
					break;
				case Monthly:
					rv.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_month));
					break;
				case Yearly:
					rv.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_year));
					break;
				case Overall:
					rv.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_all));
					break;
			}

			// get appsession data
			ContentProviderDataManager contentProviderDataManager = ContentProviderDataManager.getInstance(context);
			StringBuilder sb = new StringBuilder();
			sb.append("startTime >= ");
			sb.append(getIntervalStart());
			// Builds a selection such as "startTime >= <millis>"; for Overall the bound is 0,
			// matching every session with a non-negative start time.
			WidgetState widgetData = contentProviderDataManager.getAppWidgetData(sb.toString());

			long duration = 0;
			long distance = 0;
			int calories = 0;
			int cheers = 0;
			int sessions = 0;
			if (widgetData != null)
			{
				distance = widgetData.getDistance();
				duration = widgetData.getDuration();
				calories = widgetData.getCalories();
				cheers = widgetData.getCheers();
				sessions = widgetData.getSessionCount();
			}

			// update distance
			rv.setTextViewText(R.id.widget_txt_distance, distance != 0 ? WorkoutUiHelper.formatDistanceWithUnit(distance, context) : "-");

			// update duration
			rv.setTextViewText(R.id.widget_txt_duration, duration != 0 ? WorkoutUiHelper.formatDuration(duration) : "-");

			// update calories
			rv.setTextViewText(R.id.widget_txt_calories, calories != 0 ? Integer.toString(calories) : "-");
			// update cheers
			rv.setTextViewText(R.id.widget_txt_cheers, cheers != 0 ? Integer.toString(cheers) : "-");

			// update sessions
			rv.setTextViewText(R.id.widget_txt_sessions, sessions != 0 ? Integer.toString(sessions) : "-");

			PendingIntent pi = PendingIntent.getActivity(context, 0, createLaunchIntent(context), 0);
			rv.setOnClickPendingIntent(R.id.widget_img_icon, pi);

			// Tell the AppWidgetManager to perform an update on the app widget
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
	}

	private static long getIntervalStart()
	{
		// Local time cut back to today's midnight; the switch then moves the date to the first day
		// of the period.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long startTime = 0;

		switch (interval)
		{
			case Weekly:
				// back to the Monday of the current week
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				Log.e("Widget", calendar.toString());
				startTime = calendar.getTimeInMillis();
				break;
			case Monthly:
				// Day 1 of the current month at midnight.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				startTime = calendar.getTimeInMillis();
				break;
			case Yearly:
				// Day 1 of the current year at midnight.
				calendar.set(Calendar.DAY_OF_YEAR, 1);
				startTime = calendar.getTimeInMillis();
				break;
			case Overall:
				// A bound of 0 selects sessions from the epoch on.
				startTime = 0;
				break;
		}
		return startTime;
	}

	/**
	 * Direction 1 (left) steps Weekly → Overall → Yearly → Monthly → Weekly, direction 2 (right)
	 * steps Weekly → Monthly → Yearly → Overall → Weekly, and any other value returns the current
	 * period; for example, Monthly with left gives Weekly. The result is only returned, and
	 * onReceive assigns it.
	 */
	private Interval cycleInterval(int direction)
	{
		Interval interval = DradatroAppWidgetProviderStatistics.interval;

		switch (interval)
		{
			case Weekly:
				if (direction == 2)
				{
					interval = Interval.Monthly;
				}
				else if (direction == 1)
				{
					interval = Interval.Overall;
				}
				break;
			case Monthly:
				if (direction == 2)
				{
					interval = Interval.Yearly;
				}
				else if (direction == 1)
				{
					interval = Interval.Weekly;
				}
				break;
			case Yearly:
				if (direction == 2)
				{
					interval = Interval.Overall;
				}
				else if (direction == 1)
				{
					interval = Interval.Monthly;
				}
				break;
			case Overall:
				if (direction == 1)
				{
					interval = Interval.Yearly;
				}
				else if (direction == 2)
				{
					interval = Interval.Weekly;
				}
				break;
		}
		return interval;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		Log.d("dradatro", "onReceived detected new status update");
		// UPDATE_DRADATRO_WIDGET changes nothing and only falls through to the refresh below.
		if (intent.getAction().equals("UPDATE_DRADATRO_WIDGET"))
		{

		}
		else if (intent.getAction().equals("ACTION_UPDATE_DIRECTION_LEFT"))
		{
			interval = cycleInterval(1);
		}
		else if (intent.getAction().equals("ACTION_UPDATE_DIRECTION_RIGHT"))
		{
			interval = cycleInterval(2);
		}

		// Runs after every broadcast this provider receives, so a button tap redraws with the new
		// period at once; the base onReceive has already set the context that refresh needs.
		refresh();
	}
}
