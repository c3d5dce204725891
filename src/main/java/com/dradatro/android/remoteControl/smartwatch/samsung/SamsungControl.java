package com.dradatro.android.remoteControl.smartwatch.samsung;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.notification.NotificationScheduler;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.BeanHelper;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchAppStatus;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchData;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;

import java.util.List;

public class SamsungControl implements AppcessoryInterface {

	private static SamsungControl samsungControl;

	private Context				context;

	private static String		ACTION_SEND_SAMSUNG;

	private static String		ACTION_RECEIVE_DRADATRO;

	private static String		NOTIFICATION_TYPE_SAMSUNG_REMINDER;

	private static String		BROADCAST_ACTION_REMINDER;

	private static String		PROVIDER_PACKAGE;

	private static String		CONSUMER_PACKAGE;

	private final static String	EXTRA_DATA					= "data";

	private final static String	SAMSUNG_NOTIFICATION_PACKAGE			= "com.samsung.accessory.sanotiprovider";

	private final static String	SAMSUNG_NOTIFICATION_PERMISSION			= "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";

	/**
	 * as we have to explicitely set these constants (because of the changing flavors)
	 * we need to initialize them with the current application context to get the correct
	 * strings out of the flavor specific strings.xml which we need to configure correctly
	 */
	private static boolean		initialized					= false;

	private static final String	BROADCAST_EXTRA_REMINDER	= "samsungNotificationIntent";

	/**
	 * Delegate used to push watch events to the application
	 */
	private AppcessoryCommunicationDelegate	delegate;

	private static final String	TAG							= "SamsungControl";

	/**
	 * Application constant defining the version of the remote control protocol, bean definitions,...
	 * must be hard-coded in order to not depend on the application
	 */
	private static final boolean	NEW_PROTOCOL							= true;


	/**
	 * Retrieves the singleton instance
	 * 
	 * @param context
	 * @return
	 */
	public static SamsungControl getInstance(final Context context) {
		if(samsungControl==null){
			samsungControl=new SamsungControl(context);
		}
		return samsungControl;
	}

	private void initConstants(final Context context){
		if (!initialized) {
			/* constants */
			ACTION_SEND_SAMSUNG = context.getString(R.string.flavor_broadcast_samsung_action_send);

			ACTION_RECEIVE_DRADATRO = context.getString(R.string.flavor_broadcast_samsung_action_receiver);

			NOTIFICATION_TYPE_SAMSUNG_REMINDER = context.getString(R.string.flavor_broadcast_samsung_action_notifications);

			BROADCAST_ACTION_REMINDER = context.getString(R.string.flavor_broadcast_samsung_action_reminder);

			PROVIDER_PACKAGE = context.getString(R.string.flavor_samsung_provider_package);

			CONSUMER_PACKAGE = context.getString(R.string.flavor_samsung_consumer_package);

			initialized = true;
		}
	}

	private SamsungControl(final Context context) {
		this.context=context.getApplicationContext();
		initConstants(context);
		refreshScreenHandler=new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(delegate!=null){
					delegate.requestRefreshScreen();
				}
			}
		};
	}

	/**
	 * Register broadcast receiver
	 */
	private void start(){
		/* listen for broadcast for message sent from wearable */
		IntentFilter recvFilter = new IntentFilter(ACTION_RECEIVE_DRADATRO);
		context.getApplicationContext().registerReceiver(broadCastReceiver, recvFilter);
		receiverRegistered = true;
	}

	private boolean receiverRegistered = false;

	/*
	 * Unregister broadcast receiver
	 */
	private void stop(){
		if (receiverRegistered) {
			receiverRegistered = false;
			context.getApplicationContext().unregisterReceiver(broadCastReceiver);
		}
	}

	@Override
	public void publishData(final RemoteControlSessionData data, ScreenState state) {
		//instead of returning on not active screen send a "run running" message
		if (state == ScreenState.NAVIGATOR_ACTIVITY_NOT_SESSION) {
			state = ScreenState.PHONE_ATTENTION;
		}
		//ignore publishData in background mode
		if (state == ScreenState.APP_IN_BACKGROUND) {
			return;
		}

		try {
			sendData(BeanHelper.createBean(data, state, delegate, context));
		} catch (Exception ex) {
			LegacyLogger.error(TAG, "exception while sending data - publishData", ex);
		}
	}

	@Override
	public void publishText(String text) {

	}

	@Override
	public void publishImage(byte[] image) {

	}

	@Override
	public void publishVibration(List<VibrationPattern> vibrationPatternList, int repetitions) {

	}

	@Override
	public void publishAlive(long timestamp) {

	}

	@Override
	public void publishGpsTrace(Location location) {

	}

	@Override
	public void disconnect() {
		disconnectWatch();
		destroy();
	}

	/**
	 * Attempts to disconnect the watch app gracefully by sending a disconnect bean to the watch
	 */
	private void disconnectWatch() {
		// send connection lost data to watch
		try {
			sendData(CommunicationBean.createBeanDisconnectWatch());
		} catch (Exception e) {
			LegacyLogger.error(TAG, "exception while sending data - destroyWatchApp", e);
		}
	}

	@Override
	public void destroyWatchApp() {
		// send destroy data to watch
		try {
			sendData(CommunicationBean.createBeanDestroyWatchApp());
		} catch (Exception e) {
			LegacyLogger.error(TAG, "exception while sending data - destroyWatchApp", e);
		} finally {
			destroy();
		}

	}

	private void destroy() {
		if(delegate!=null){
			LoggerFacade.debug(TAG,"destroy::remove delegate");
			delegate.removeControl(AppcessoryInterface.AppcessoryType.SAMSUNG);
		}
		stop();
	}


	/**
	 * Creates the intent which is sent to samsung's notification content provider in order to trigger a reminder on the
	 * watch
	 * 
	 * @param timeStamp
	 * @return Intent - in a wrapped state
	 */
	private Intent getWatchBroadcastIntent(final long timeStamp) {
		/*
		 * Need packagename, and time to show. Set text according to what is wanted to be shown after reminder, in this case - just empty text. Launch intent set
		 * to be the package. After receiving alert from watch, no text is displayed, but upon selecting, this package is launched.
		 */
		final Intent notificationIntent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
		notificationIntent.putExtra("NOTIFICATION_PACKAGE_NAME", PROVIDER_PACKAGE);
		notificationIntent.putExtra("NOTIFICATION_TIME", timeStamp);
		notificationIntent.putExtra("NOTIFICATION_MAIN_TEXT", context.getString(R.string.watch_reminder));
		notificationIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", "");
		notificationIntent.putExtra("NOTIFICATION_LAUNCH_TOACC_INTENT", CONSUMER_PACKAGE);

		return notificationIntent;
	}

	/**
	 * Sets up the reminder on the wearable to the specified date
	 * 
	 * @param reminderTime
	 */

	private void setReminder(final long reminderTime) {
		final Bundle bundle = new Bundle();
		final Intent broadcastIntent = new Intent(BROADCAST_ACTION_REMINDER);
		broadcastIntent.putExtra(BROADCAST_EXTRA_REMINDER, getWatchBroadcastIntent(reminderTime));

		bundle.putParcelable("com.dradatro.android.common.notification.BroadcastIntent", broadcastIntent);

		/* needs specific permission */
		bundle.putString("com.dradatro.android.common.notification.BroadcastPermission", SAMSUNG_NOTIFICATION_PERMISSION);
		bundle.putString("com.dradatro.android.common.notification.BroadcastPermissionPackage", SAMSUNG_NOTIFICATION_PACKAGE);
		bundle.putBoolean("com.dradatro.android.common.notification.BroadcastSendInsecure", true);

		final NotificationScheduler scheduler = new NotificationScheduler(context);
		scheduler.setNotification(context.getString(R.string.watch_reminder), "", R.mipmap.ic_launcher, StartActivity.class, bundle, NOTIFICATION_TYPE_SAMSUNG_REMINDER);
		scheduler.setLargeIconId(R.mipmap.ic_launcher);
		scheduler.scheduleNotification(reminderTime,0);
	}

	/**
	 * Dispatches a bundle of type "control" to the control handling
	 * 
	 * @param bundle
	 */
	private void handleBundle(final Bundle bundle) {
		if ("control".equals(bundle.getString("type", null))) {
			handleControls(bundle);
		}
	}

	/**
	 * Dispatches a control bundle according to its sub type
	 * 
	 * @param bundle
	 */
	private void handleControls(final Bundle bundle) {
		final String subType = bundle.getString("subType", null);
		if ("controlButton".equals(subType)) {
			handleButtons(bundle.getBundle(EXTRA_DATA));
		} else if ("watchStatusChanged".equals(subType)) {
			handleWatchStatusChanged(bundle.getBundle(EXTRA_DATA));
		} else if ("reminderTime".equals(subType)) {
			handleReminder(bundle.getBundle(EXTRA_DATA));
		} else if ("sessionData".equals(subType)) {
			handleSessionData(bundle.getBundle(EXTRA_DATA));
		}
	}

	private void handleSessionData(final Bundle bundle) {
		final int feeling = bundle.getInt("feeling", 0);
		final int surface = bundle.getInt("surface", 0);
		delegate.saveSessionExternal(feeling, surface);
	}

	private void handleReminder(final Bundle bundle) {
		final long reminderTime = bundle.getLong("reminderTimeData", -1L);
		if (reminderTime == -1L) {
			return;
		}
		final Bundle notificationBundle = new Bundle();
		final Intent broadcastIntent = new Intent(BROADCAST_ACTION_REMINDER);
		broadcastIntent.putExtra(BROADCAST_EXTRA_REMINDER, getWatchBroadcastIntent(reminderTime));

		notificationBundle.putParcelable("com.dradatro.android.common.notification.BroadcastIntent", broadcastIntent);

		/* needs specific permission */
		notificationBundle.putString("com.dradatro.android.common.notification.BroadcastPermission", SAMSUNG_NOTIFICATION_PERMISSION);
		notificationBundle.putString("com.dradatro.android.common.notification.BroadcastPermissionPackage", SAMSUNG_NOTIFICATION_PACKAGE);
		notificationBundle.putBoolean("com.dradatro.android.common.notification.BroadcastSendInsecure", true);

		final NotificationScheduler scheduler = new NotificationScheduler(context);
		scheduler.setNotification(context.getString(R.string.watch_reminder), "", R.mipmap.ic_launcher, StartActivity.class, notificationBundle, NOTIFICATION_TYPE_SAMSUNG_REMINDER);
		scheduler.setLargeIconId(R.mipmap.ic_launcher);
		scheduler.scheduleNotification(reminderTime,0);
	}

	private void handleButtons(final Bundle bundle) {
		final String button = bundle.getString("controlButton", null);
		if (button == null) {
			return;
		}
		if (button.equals("pauseSession")) {
			delegate.onPauseSession();
		} else if (button.equals("resumeSession")) {
			delegate.onResumeSession();
		} else if (button.equals("startSession")) {
			delegate.onStartSession();
		} else if (button.equals("stopSession")) {
			delegate.onStopSession(false);
		}
	}

	private void handleWatchStatusChanged(final Bundle bundle) {
		if (bundle.getBoolean("destroyApp", false)) {
			destroy();
		} else if (bundle.getBoolean("isReady", false)) {
			refreshScreenHandler.sendEmptyMessage(-1);
		} else if (bundle.containsKey("connectionLost")) {
			switch (bundle.getInt("connectionLost")) {
				case 1:
				case 2:
				case 3:
					destroy();
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Broadcast Receiver for the bundle containing the set information
	 */
	private final BroadcastReceiver	broadCastReceiver		= new BroadcastReceiver() {

		private final void handleStatus(final CommunicationBeanWatchAppStatus status) {
			if (status == null) {
				return;
			}

			switch (status.getStatus()) {
				case 1:
				case 2:
				case 3:
				case 4:
					destroy();
					break;
				case 5:
					refreshScreenHandler.sendEmptyMessage(-1);
					break;
			}
		}

		/**
		 * Handles incoming commands stored in the watch data bean
		 * 
		 * @param watchData
		 */
		private final void handleData(final CommunicationBeanWatchData watchData) {
			if (watchData == null) {
				return;
			}

			/* in case of a button click, handle commands from watch */
			if (watchData.getButtonClick() != null) {
				final int button = watchData.getButtonClick();
				switch (button) {
					case 1:
						/*
						 * if a session starts
						 */
						delegate.onStartSession();
					break;
					case 2:
						/*
						 * if a session is paused
						 */
						delegate.onPauseSession();
					break;
					case 4:
						/*
						 * if paused a session is resumed
						 */
						delegate.onResumeSession();
					break;
					case 3:
						/*
						 * if a session is stopped
						 */
						delegate.onStopSession(false);
					break;
					case 5:
						/*
						 * check if data is included and save the session (if not included use 0 as fallback
						 * value)
						 */
						int feeling = 0;
						int surface = 0;
						if (watchData.getFeeling() != null) {
							feeling = watchData.getFeeling();
						}

						if (watchData.getSurface() != null) {
							surface = watchData.getSurface();
						}

						delegate.saveSessionExternal(feeling, surface);
					break;
				}
			}
			/* set a reminder according to watch */
			if (watchData.getReminderTime() != null) {
				setReminder(watchData.getReminderTime());

			}
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {


			/* get string representation of bean */
			final String jsonString = intent.getStringExtra(EXTRA_DATA);
			if (jsonString == null) {
				return;
			}

			final CommunicationBean communicationBean = CommonUtils.fromJson2(jsonString, CommunicationBean.class);
			if (communicationBean == null) {
				return;
			}

			// handle reminder, if some is set
			handleData(communicationBean.getWatchData());

			/* handle the apps state */
			handleStatus(communicationBean.getWatchStatus());



		}
	};
	private Handler					refreshScreenHandler;

	/**
	 * Sends the data as an intent carrying a string representation of the bean
	 * 
	 * @param jsonString
	 */
	private void sendData(final String jsonString) {
		/* Create intent to send data to listeners using a jsonstring */
		// call broadcast receiver in the watch
		final Intent intent = new Intent(ACTION_SEND_SAMSUNG);
		intent.putExtra(EXTRA_DATA, jsonString);
		context.sendBroadcast(intent);
	}

	/**
	 * Marshals the communication bean using GSON and sends its string representation; an empty string is sent if
	 * marshalling fails
	 * 
	 * @param communicationBean
	 */
	private void sendData(final CommunicationBean communicationBean) {
		/* transform CommunicationBean to json */
		String strJson = "";
		try {
			final Gson gson = new Gson();
			strJson = gson.toJson(communicationBean);
		} catch (final Exception ex) {
			LoggerFacade.error(TAG, "Error while marshalling bean");
		}
		sendData(strJson);
	}

	/**
	 * Sends the data as a bundle
	 * 
	 * @param bundle
	 */
	private void sendData(final Bundle bundle) {
		/* Create intent to send data to listeners */
		// call broadcast receiver in the watch
		final Intent intent = new Intent(ACTION_SEND_SAMSUNG);
		intent.putExtra(EXTRA_DATA, bundle);
		context.sendBroadcast(intent);
	}

	@Override
	public void onConnectionEstablished(AppcessoryCommunicationDelegate delegate) {
		this.delegate = delegate;
		this.delegate.addControl(AppcessoryType.SAMSUNG,this);
		start();
	}

}
