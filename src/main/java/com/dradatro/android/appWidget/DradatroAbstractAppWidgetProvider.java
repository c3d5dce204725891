/*
 * Base app widget provider that redraws its widgets when session data changes. On each update,
 * enable or received broadcast it lazily registers one ContentObserver per concrete provider class
 * on the sessions URI, kept in a static map for the life of the process. On a change, or on a
 * DATABASE_CHANGED broadcast, refresh looks up all widget ids of the concrete class and runs
 * onUpdate for them. createLaunchIntent picks the activity a widget tap opens, based on login
 * state.
 */
package com.dradatro.android.appWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.user.UserSettings2;

public abstract class DradatroAbstractAppWidgetProvider extends AppWidgetProvider
{
	/**
	 * Keyed by the concrete subclass, so each widget type is observed once however many provider
	 * instances handle broadcasts.
	 */
	private static final Map<Class<?>, ContentObserver> observers = new HashMap<Class<?>, ContentObserver>();

	private ContentObserver observer;
	/**
	 * Application context saved on first registration; refresh depends on it, so an instance must
	 * register before it can refresh.
	 */
	private Context context;

	private void registerObserver(Context context)
	{
		if (this.context == null)
		{
			this.context = context.getApplicationContext();
		}

		// The observer is registered once per provider class and is never unregistered here.
		observer = observers.get(getClass());
		if (observer == null)
		{
			// The anonymous observer keeps a reference to this instance, so a change calls refresh
			// on the first registering instance of each class, using its stored context; new
			// Handler() delivers onChange on the looper of the registering thread.
			observer = new ContentObserver(new Handler())
			{
				@Override
				public void onChange(boolean selfChange)
				{
					Log.d("", "Session has been added -> update widget");
					refresh();
				}
			};

			observers.put(getClass(), observer);
			context.getApplicationContext().getContentResolver().registerContentObserver(DradatroContentProvider.sessionsUri, true, observer);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		registerObserver(context);
	}

	protected void refresh()
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Uses the runtime class, so each subclass refreshes only its own widgets.
		ComponentName thisWidget = new ComponentName(context, getClass());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		registerObserver(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		// Registering before the action check makes sure the context is set before refresh runs.
		registerObserver(context);

		if (intent.getAction().equals("com.dradatro.android.DATABASE_CHANGED"))
		{
			Log.d("dradatro", "update called " + this.getClass().getName());
			refresh();
		}
	}


	public Intent createLaunchIntent(final Context context)
	{
		Intent launchIntent;
		if (!UserSettings2.getInstance().isLoggedIn())
		{
			launchIntent = new Intent(context, StartActivity.class);
			// When the user is not logged in, building the intent also sets the remote control
			// screen state to the splash screen.
			RemoteControlManager.getInstance().setScreenState(ScreenState.SPLASH_SCREEN);
		}
		else
		{
			launchIntent = new Intent(context, NavigatorActivity.class);
		}
		return launchIntent;
	}
}
