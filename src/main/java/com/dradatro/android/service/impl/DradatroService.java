/*
 * Android service that hosts the shared ServiceManager: its lifecycle callbacks create, start,
 * bind and destroy the manager's items, and it holds a wake lock from creation to destruction. It
 * can run in the foreground either with a session notification, when an intent asks for it, or
 * with any notification posted on the EventBus as a ForegroundNotificationEvent.
 */
package com.dradatro.android.service.impl;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SessionNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DradatroService extends Service
{
	/**
	 * EventBus payload carrying the notification the service shows while it is in the foreground.
	 */
	public static class ForegroundNotificationEvent
	{
		private Notification notification;
		public ForegroundNotificationEvent(Notification notification)
		{
			this.notification = notification;
		}
		public Notification getNotification()
		{
			return notification;
		}
	}

	private final LocalBinder binder = new LocalBinder();

	private final WakelockHelper helper = new WakelockHelper();

	@Override
	public synchronized void onCreate()
	{
		super.onCreate();
		LoggerFacade.info("DradatroService", "onCreate");

		// The wake lock is taken before the items are created and released after they are
		// destroyed, so it brackets all their work.
		helper.acquire(getApplicationContext());
		ServiceManager.getInstance().create();
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LoggerFacade.info("DradatroService", "onStartCommand");

		if (intent != null)
		{
			// The start flag is checked first, so an intent carrying both flags only starts the
			// foreground.
			if (intent.getBooleanExtra("startForeGroundCommand", false))
			{
				showForegroundNotification();
			}
			else if (intent.getBooleanExtra("stopForeGroundCommand", false))
			{
				// After a stop request the intent is still passed to ServiceManager.start below.
				stopForeground(true);
				stopSelf();
			}
		}

		ServiceManager.getInstance().start(intent);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public synchronized void onDestroy()
	{
		LoggerFacade.info("DradatroService", "onDestroy");
		EventBus.getDefault().unregister(this);
		ServiceManager.getInstance().destroy();
		helper.release();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		LoggerFacade.info("DradatroService", "onBind");
		ServiceManager.getInstance().bind(intent);

		return binder;
	}

	/**
	 * Returned from onBind; it has no methods of its own.
	 */
	public static class LocalBinder extends Binder
	{

	}

	/**
	 * Delivered on the main thread, where startForeground is then called.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final ForegroundNotificationEvent event)
	{
		startForegroundNotification(event.getNotification());
	}
	
	private void showForegroundNotification()
	{
		startForegroundNotification(new SessionNotification(this).getNotification());
	}
	
	private void startForegroundNotification(Notification notification){
		// Both paths use the same id, so a later call replaces the shown notification instead of
		// adding a second one.
		startForeground(1044, notification);
	}

}
