/*
 * Builds the objects passed between the phone and the watch app, and holds what comes back.
 * createBean packs formatted session values, the screen state and session flags into a
 * CommunicationBeanPhoneData. createBeanDestroyWatchApp and createBeanDisconnectWatch instead
 * carry only a CommunicationBeanPhoneAppStatus code. Each factory fills either phoneData or
 * phoneStatus, never both. watchData and watchStatus are only read through getters, and this class
 * never assigns them.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung.beans;

import android.content.Context;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.util.DradatroFormatter;
import com.dradatro.android.viewmodel.RemoteControlViewModel;

public class CommunicationBean {

	/**
	 * Keys for notification intent extras, with the alert-notification action as the last of these
	 * constants.
	 */
	public static final String SAMSUNG_EXTRA_NOTIFICATION_APP_ICON = "NOTIFICATION_APP_ICON";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ICON = "NOTIFICATION_APP_ICON";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_URI = "NOTIFICATION_ITEM_URI";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_WATCH_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_PKG_NAME = "NOTIFICATION_PACKAGE_NAME";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_TIME = "NOTIFICATION_TIME";
	public static final String ALERT_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";

	/**
	 * Nothing in this class assigns these, so both getters return null unless the fields are set
	 * from outside its code.
	 */
	private CommunicationBeanWatchData watchData;
	private CommunicationBeanWatchAppStatus watchStatus;

	private CommunicationBeanPhoneData phoneData;
	private CommunicationBeanPhoneAppStatus phoneStatus;
	/**
	 * Boxed so it stays null when createBean gets no screen state.
	 */
	private Integer screenState;

	public CommunicationBeanWatchData getWatchData() {
		return this.watchData;
	}

	public CommunicationBeanWatchAppStatus getWatchStatus() {
		return this.watchStatus;
	}

	@Override
	public String toString() {
		// Delegates to CommonUtils.toJson2 for the whole bean, while the nested beans build their
		// strings by hand.
		return CommonUtils.toJson2(this);
	}

	/**
	 * phoneData is always created, so with all arguments null the result holds an empty object
	 * rather than null. Each argument fills its own group independently: state gives screenState,
	 * sessionData the values, context the unit labels, and acd the sport type and flags.
	 */
	public final static CommunicationBean createBean(final RemoteControlSessionData sessionData, final RemoteControlViewModel.ScreenState state, final AppcessoryCommunicationDelegate acd, final Context context) {
		final CommunicationBean result = new CommunicationBean();
		result.phoneData = new CommunicationBeanPhoneData();

		if (state != null) {
			result.screenState = state.getCode();
		}
		// Values go through DradatroFormatter, so the watch receives display-ready strings rather
		// than raw numbers.
		if (sessionData != null) {
			result.phoneData.setAvgHeartrate(DradatroFormatter.formatHeartRate(sessionData.getAvgHeartrate()));
			result.phoneData.setAvgPace(DradatroFormatter.formatPace(sessionData.getAvgPace()));
			result.phoneData.setAvgSpeed(DradatroFormatter.formatSpeed(sessionData.getAvgSpeed()));
			result.phoneData.setCalories(DradatroFormatter.formatInteger(sessionData.getCalories()));
			result.phoneData.setDistance(DradatroFormatter.formatDistance(sessionData.getDistance()));
			// The same duration feeds both fields: false for duration and true for durationShort.
			result.phoneData.setDuration(DradatroFormatter.formatDuration(sessionData.getDuration(), false));
			result.phoneData.setDurationShort(DradatroFormatter.formatDuration(sessionData.getDuration(), true));
			result.phoneData.setElevation(DradatroFormatter.formatElevation(sessionData.getElevation()));
			result.phoneData.setElevationGain(DradatroFormatter.formatElevation(sessionData.getElevationGain()));
			result.phoneData.setElevationLoss(DradatroFormatter.formatElevation(sessionData.getElevationLoss()));
			result.phoneData.setHeartrate(DradatroFormatter.formatHeartRate(sessionData.getHeartrate()));
			result.phoneData.setIsMetric( sessionData.isMetric() );
			result.phoneData.setIsLiveSession(sessionData.isLiveSession());
			result.phoneData.setMaxHeartrate(DradatroFormatter.formatHeartRate(sessionData.getMaxHeartrate()));
			result.phoneData.setMaxSpeed(DradatroFormatter.formatSpeed(sessionData.getMaxSpeed()));
			result.phoneData.setPace(DradatroFormatter.formatPace(sessionData.getPace()));
			result.phoneData.setSpeed(DradatroFormatter.formatSpeed(sessionData.getSpeed()));
			// Unlike the other values, temperature is formatted with an extra argument of 1 and
			// then passed through toString.
			result.phoneData.setTemperature(DradatroFormatter.formatTemperature(sessionData.getTemperature(), 1).toString());

			// The units sit inside the sessionData check and also need a Context; without one, the
			// values are sent with null unit fields.
			if (context != null) {
				result.phoneData.setCaloriesUnit(DradatroFormatter.getCaloriesUnit(context));
				result.phoneData.setDistanceUnit(DradatroFormatter.getDistanceUnit(context));
				result.phoneData.setElevationUnit(DradatroFormatter.getElevationUnit(context));
				result.phoneData.setHeartrateUnit(DradatroFormatter.getHeartRateUnit(context));
				result.phoneData.setSpeedUnit(DradatroFormatter.getSpeedUnit(context));
				result.phoneData.setTemperatureUnit(DradatroFormatter.getTemperatureUnit(context).toString());
			}
		}
		// These flags come from the delegate, not from sessionData, so they are filled even when
		// sessionData is null.
		if (acd != null) {
			result.phoneData.setSportType(acd.getSportType());
			result.phoneData.setIsGpsAvailable(acd.isGpsSignalAvailable());
			result.phoneData.setIsSessionPaused(acd.isSessionPaused());
			result.phoneData.setIsSessionRunning(acd.isSessionRunning());
			result.phoneData.setIsHistorySessionNew(acd.isCurrentHistorySessionNew());
		}
		return result;
	}

	/**
	 * phoneData and screenState stay null, and phoneStatus carries DESTROY_APP, which is 1.
	 */
	public final static CommunicationBean createBeanDestroyWatchApp() {
		final CommunicationBean result = new CommunicationBean();
		result.phoneStatus = new CommunicationBeanPhoneAppStatus();
		result.phoneStatus.setStatus(CommunicationBeanPhoneAppStatus.DESTROY_APP);
		return result;
	}

	/**
	 * Same shape as createBeanDestroyWatchApp, but with DISCONNECT_WATCH, which is 2.
	 */
	public final static CommunicationBean createBeanDisconnectWatch() {
		final CommunicationBean result = new CommunicationBean();
		result.phoneStatus = new CommunicationBeanPhoneAppStatus();
		result.phoneStatus.setStatus(CommunicationBeanPhoneAppStatus.DISCONNECT_WATCH);
		return result;
	}
}
