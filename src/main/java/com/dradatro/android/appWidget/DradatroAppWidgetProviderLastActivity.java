/*
 * Widget showing the most recent session from the content provider's default widget data:
 * distance, duration, calories, cheers, sport type and start time, with "-" for any zero or
 * missing value. Tapping the launcher image opens that session's detail screen, or the launch
 * activity when no session id is stored. It redraws on the base class triggers and on an
 * UPDATE_DRADATRO_WIDGET broadcast.
 */
package com.dradatro.android.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dradatro.android.activities.bolt.SessionDetailActivity;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

public class DradatroAppWidgetProviderLastActivity extends DradatroAbstractAppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Calls the base class first so that the sessions observer is registered before drawing.
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		LoggerFacade.info("Dradatro", "onUpdate the RT-AppWidget");

		ContentProviderDataManager contentProviderDataManager = ContentProviderDataManager.getInstance(context);
		WidgetState widgetData = contentProviderDataManager.getAppWidgetDataDefault();
		long distance = 0;
		long duration = 0;
		long startTime = 0;
		long sessionId = -1;
		int calories = 0;
		int cheers = 0;
		int sportType = -1;
		// With no stored data these defaults remain, and buildViews renders every field as "-".
		if (widgetData != null)
		{
			distance = widgetData.getDistance();
			duration = widgetData.getDuration();
			startTime = widgetData.getStartTime();
			sessionId = widgetData.getSessionId();
			calories = widgetData.getCalories();
			cheers = widgetData.getCheers();
			sportType = widgetData.getSportType();
		}
		LoggerFacade.info("dradatro", "sessionid to load: " + sessionId);
		// Every widget instance shows the same data; views are rebuilt per id, and a failure on
		// one id is logged without stopping the rest.
		for (int widgetId : appWidgetIds)
		{
			try
			{
				LoggerFacade.info("dradatro", "Updating widget " + widgetId);

				RemoteViews rv = buildViews(context, distance, duration, startTime, sessionId, calories, cheers, sportType);

				Intent intent;

				// without a stored session the widget just launches the app
				if (sessionId <= -1)
				{
					intent = createLaunchIntent(context);
				}
				else
				{
					intent = new Intent(context, SessionDetailActivity.class);
					LoggerFacade.info("dradatro", "sessionid put to intent: " + sessionId);
					// Stored as an int extra, not a long.
					intent.putExtra("sessionId", (int) sessionId);
				}

				// Request code 0 and the same target activity for every widget, so all instances
				// share one PendingIntent whose extras FLAG_UPDATE_CURRENT replaces with the
				// latest session id.
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.widget_img_launcher, pi);

				// Tell the AppWidgetManager to perform an update on the app
				// widget
				appWidgetManager.updateAppWidget(widgetId, rv);
			}
			catch (Exception e)
			{
				LegacyLogger.error("dradatro", "error updating widget", e);
			}
		}
	}

	private RemoteViews buildViews(Context context, long distance, long duration, long startTime, long sessionId, int calories, int cheers, int sportType)
	{
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_last_activity);
		// update distance
		rv.setTextViewText(R.id.widget_txt_distance, distance != 0 ? WorkoutUiHelper.formatDistanceWithUnit(distance, context) : "-");

		// update duration
		rv.setTextViewText(R.id.widget_txt_duration, duration != 0 ? WorkoutUiHelper.formatDuration(duration) : "-");

		// update calories
		rv.setTextViewText(R.id.widget_txt_calories, calories != 0 ? Integer.toString(calories) : "-");
		// update cheers
		rv.setTextViewText(R.id.widget_txt_cheers, cheers != 0 ? Integer.toString(cheers) : "-");

		// -1 is the no-sport value set as the default in onUpdate.
		rv.setTextViewText(R.id.widget_txt_activity, sportType != -1 ? SportTypes.getSportTypeLabel(context, sportType) : "-");

		// update start time
		String startTimeText = "-";
		if (startTime != 0)
		{
			// A formatting failure leaves the start time as "-" instead of aborting the whole
			// widget update.
			try
			{
				startTimeText = WorkoutUiHelper.formatStartTime(context, startTime);
			}
			catch (Exception e)
			{
			}
		}
		rv.setTextViewText(R.id.widget_txt_start_time, startTimeText);

		return rv;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// The base class has already handled the standard widget broadcasts and DATABASE_CHANGED;
		// this action forces a redraw of every widget of this class.
		if (intent.getAction().equals("UPDATE_DRADATRO_WIDGET"))
		{
			AppWidgetManager manager = AppWidgetManager.getInstance(context);

			ComponentName thisWidget = new ComponentName(context, DradatroAppWidgetProviderLastActivity.class);
			int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

			onUpdate(context, manager, appWidgetIds);
		}
	}
}
