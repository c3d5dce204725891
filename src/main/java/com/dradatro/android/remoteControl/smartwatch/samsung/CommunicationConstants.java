/*
 * Defines the string keys and values, plus a few integer codes, that make up the Bundle messages
 * exchanged with the watch app, so both sides must use the same strings. Each message carries a
 * TYPE and a SUB_TYPE at its top level and its payload in a nested bundle under DATA.
 * CommunicationProtocolBundle builds that shape and fills the session data keys.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung;

/**
 * Serves as "communications protocol" between the phone app and the watch app.
 */
final class CommunicationConstants {

	/**
	 * Keys for the bundle
	 */
	// Main bundle
	public static final String TYPE = "type"; // *MUST* be set
	/**
	 * CommunicationProtocolBundle checks TYPE and SUB_TYPE: its constructor throws
	 * IllegalArgumentException for a null or empty value in either.
	 */
	public static final String SUB_TYPE = "subType"; // *MUST* be set
	/**
	 * Key of the nested bundle that holds every payload field.
	 */
	public static final String DATA = "data";

	// Types
	public static final String TYPE_SESSION = "session";
	public static final String TYPE_CONTROL = "control";
	public static final String TYPE_APP_STATUS = "appStatus";

	// Subtypes
	public static final String SUB_TYPE_SESSION_DATA = "sessionData";
	/**
	 * SUB_TYPE_CONTROL_BUTTON shares its string with CONTROL_DATA_BUTTON_CLICKED_EVENT.
	 */
	public static final String SUB_TYPE_CONTROL_BUTTON = "controlButton";
	public static final String SUB_TYPE_APP_STATUS_CHANGED = "appStatusChanged";
	public static final String SUB_TYPE_REMINDER_TIME = "reminderTime";
	public static final String SUB_TYPE_WATCH_STATUS_CHANGED = "watchStatusChanged";
	public static final String SUB_TYPE_SETTINGS_CHANGED = "settingsChanged";

	// session data keys
	public static final String SESSION_DATA_SCREEN_STATE = "screenState";
	/**
	 * screenState above holds the integer from a ScreenState's getCode. The session values from
	 * here on are put as display strings formatted by WorkoutUiHelper, and most of them pair with
	 * a unit key holding a label read through the application context.
	 */
	public static final String SESSION_DATA_CALORIES = "calories";
	public static final String SESSION_DATA_CALORIES_UNIT = "caloriesUnit";
	public static final String SESSION_DATA_HEARTRATE = "heartrate";
	public static final String SESSION_DATA_HEARTRATE_UNIT = "heartrateUnit";
	/**
	 * Both duration keys hold the same duration: this one uses the short form that formatDuration
	 * produces when passed true, the next one uses its default form.
	 */
	public static final String SESSION_DATA_DURATION_SHORT = "durationShort";
	public static final String SESSION_DATA_DURATION = "duration";
	public static final String SESSION_DATA_DISTANCE = "distance";
	public static final String SESSION_DATA_DISTANCE_UNIT = "distanceUnit";
	public static final String SESSION_DATA_ELEVATION = "elevation";
	public static final String SESSION_DATA_ELEVATION_UNIT = "elevationUnit";
	public static final String SESSION_DATA_ELEVATION_GAIN = "elevationGain";
	public static final String SESSION_DATA_ELEVATION_LOSS = "elevationLoss";
	public static final String SESSION_DATA_PACE = "pace";
	public static final String SESSION_DATA_SPEED = "speed";
	public static final String SESSION_DATA_SPEED_UNIT = "speedUnit";
	/**
	 * CommunicationProtocolBundle writes isMetric and isLiveSession as booleans, unlike the string
	 * fields above.
	 */
	public static final String SESSION_DATA_IS_METRIC = "isMetric";
	public static final String SESSION_DATA_IS_SESSION_PAUSED = "isSessionPaused";
	public static final String SESSION_DATA_IS_SESSION_RUNNING = "isSessionRunning";
	public static final String SESSION_DATA_IS_LIVE_SESSION = "isLiveSession";
	public static final String SESSION_DATA_IS_GPS_AVAILABLE = "isGpsAvailable";
	/**
	 * Temperature is formatted with a second argument of 1 and then turned into a string with
	 * toString.
	 */
	public static final String SESSION_DATA_TEMPERATURE = "temperature";
	public static final String SESSION_DATA_TEMPERATURE_UNIT = "temperatureUnit";

	/**
	 * Summary values go through the same helpers as their live counterparts: formatBpm for heart
	 * rate, and formatPace and formatSpeed for the averages and maximum below.
	 */
	public static final String SESSION_DATA_MAX_HEARTRATE = "maxHeartrate";
	public static final String SESSION_DATA_AVG_HEARTRATE = "avgHeartrate";

	public static final String SESSION_DATA_AVG_PACE = "avgPace";
	public static final String SESSION_DATA_MAX_SPEED = "maxSpeed";
	public static final String SESSION_DATA_AVG_SPEED = "avgSpeed";

	public static final String SESSION_DATA_SPORTTYPE = "sportType";

	// control data keys
	public static final String CONTROL_DATA_BUTTON_CLICKED_EVENT = "controlButton";
	// Click names
	public static final String CONTROL_DATA_BUTTON_START_SESSION = "startSession";
	public static final String CONTROL_DATA_BUTTON_PAUSE_SESSION = "pauseSession";
	public static final String CONTROL_DATA_BUTTON_RESUME_SESSION = "resumeSession";
	public static final String CONTROL_DATA_BUTTON_STOP_SESSION = "stopSession";

	// Control Data for End session
	public static final String CONTROL_DATA_END_SESSION_SURFACE = "surface";
	public static final String CONTROL_DATA_END_SESSION_FEELING = "feeling";
	public static final String CONTROL_DATA_END_SESSION_SAVE_SESSION = "saveSession";

	public static final String CONTROL_DATA_REMINDER_TIME = "reminderTimeData";

	// History Data
	public static final String HISTORY_DATA_IS_HISTORY_SESSION_NEW = "isHistorySessionNew";

	// App Changed Status – keys
	public static final String APP_STATUS_CHANGED_DATA_DESTROY_APP = "destroyApp";
	public static final String APP_STATUS_CHANGED_DATA_DISCONNECT_WATCH = "disconnectWatch";
	public static final String APP_STATUS_CHANGED_DATA_NO_COMPATIBLE_APP = "noCompatibleApp";

	// Watch Status Changed
	public static final String WATCH_STATUS_CHANGED_DATA_IS_READY = "isReady";
	public static final String WATCH_STATUS_CHANGED_CONNECTION_LOST = "connectionLost";
	/**
	 * Integer codes 1 to 3 mark different reasons for a lost connection; they are ints, unlike the
	 * string constants around them.
	 */
	public static final int WATCH_STATUS_CHANGED_CONNECTION_LOST_PEER_DISCONNECT = 1;
	public static final int WATCH_STATUS_CHANGED_CONNECTION_LOST_DEVICE_DETACHED = 2;
	public static final int WATCH_STATUS_CHANGED_CONNECTION_LOST_UNKNOWN_REASON = 3;

	// Settings Changed
	public static final String SETTINGS_CHANGED_DATA_TIP_TIMESTAMP = "timestamp";
	public static final String SETTINGS_CHANGED_DATA_TIP_ENABLED = "enabled";

	// Part of Samsung Accessory SDK
	public static final String ALERT_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
	/**
	 * These are names of intent extras defined by the accessory SDK, not keys of this protocol, so
	 * their values must match that SDK rather than the watch app.
	 */
	public static final String SAMSUNG_EXTRA_NOTIFICATION_APP_ICON = "NOTIFICATION_APP_ICON";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ICON = "NOTIFICATION_APP_ICON";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_URI = "NOTIFICATION_ITEM_URI";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_WATCH_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_TIME = "NOTIFICATION_TIME";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_PKG_NAME = "NOTIFICATION_PACKAGE_NAME";

}
