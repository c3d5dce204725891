package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * App-wide settings shared by all flavours: start counts, installed version, and the values the
 * server sends with its app settings (ads, rating, cross promotion). Each is persisted under its
 * key; flavours extend this class with their own settings.
 */
public class AppSettings {
	public static final String KEY_APP_START_COUNT = "AppStartCount";
	public static final String KEY_INSTALLED_VERSION = "InstalledVersion";
	public static final String KEY_VOICE_FEEDBACK_INITIAL_DOWNLOAD = "VoiceFeedbackInitialDownload";
	public static final String KEY_INITIAL_ONLINE_HISTORY_SYNC = "InitialOnlineHistorySync";
	public static final String KEY_AD_REQUEST_INTERVAL = "AdRequestInterval";
	public static final String KEY_ALLOW_APP_RATING = "AllowAppRating";
	public static final String KEY_UPSELLING_AD_FREQUENCY_SESSION_COMPLETED = "UpsellingAdFrequencySessionCompleted";
	public static final String KEY_ENABLE_CROSS_PROMO_SCREEN = "EnableCrossPromoScreen";
	public static final String KEY_LOGIN_REQUIRED_FOR_PROMO_CODE = "LoginRequiredForPromoCode";

	public SettingObservable<Integer> appStartCount = new SettingObservable<Integer>(Integer.class, KEY_APP_START_COUNT, 0);
	/** -1 until the first start has stored the installed version code. */
	public SettingObservable<Integer> installedVersion = new SettingObservable<Integer>(Integer.class, KEY_INSTALLED_VERSION, -1);
	public SettingObservable<Boolean> voiceFeedbackInitialDownload = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_INITIAL_DOWNLOAD, true);
	public SettingObservable<Boolean> initialOnlineHistorySync = new SettingObservable<Boolean>(Boolean.class, KEY_INITIAL_ONLINE_HISTORY_SYNC, false);
	/** Seconds between ad requests. */
	public SettingObservable<Integer> adRequestInterval = new SettingObservable<Integer>(Integer.class, KEY_AD_REQUEST_INTERVAL, 60);
	public SettingObservable<Boolean> allowAppRating = new SettingObservable<Boolean>(Boolean.class, KEY_ALLOW_APP_RATING, true);
	public SettingObservable<Integer> upsellingAdFrequencySessionCompleted = new SettingObservable<Integer>(Integer.class, KEY_UPSELLING_AD_FREQUENCY_SESSION_COMPLETED, 0);
	public SettingObservable<Boolean> enableCrossPromoScreen = new SettingObservable<Boolean>(Boolean.class, KEY_ENABLE_CROSS_PROMO_SCREEN, false);
	public SettingObservable<Boolean> loginRequiredForPromoCode = new SettingObservable<Boolean>(Boolean.class, KEY_LOGIN_REQUIRED_FOR_PROMO_CODE, false);
}
