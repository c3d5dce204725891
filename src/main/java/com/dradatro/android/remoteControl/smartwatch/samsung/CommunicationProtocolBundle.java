/*
 * Builds one outgoing watch message as an Android Bundle. The constructor validates type and
 * subtype, writes them at the top level and registers an empty nested data bundle under the DATA
 * key. The putData overloads then fill that nested bundle, formatting session values into display
 * strings with unit labels from the application context. getBundle returns the top-level bundle
 * for sending.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung;

import android.content.Context;
import android.os.Bundle;

import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.util.WorkoutUiHelper;

/**
 * Helper class, that ensures that the Bundle is created in a correct way
 */
class CommunicationProtocolBundle {

	/**
	 * Top-level bundle holding type, subtype and the nested data bundle.
	 */
	private final Bundle message = new Bundle();
	private final Bundle data = new Bundle();
	/**
	 * Application context, used only to look up unit labels.
	 */
	private final Context ctx;

	/**
	 * Creates a top-level-Bundle.
	 * 
	 * Remember: The type and subtype MUST be set, otherwise an IllegalArgumentException is thrown.
	 * @param type The type of the data sent
	 * @param subtype The subtype of the data sent
	 */
	public CommunicationProtocolBundle(Context context, String type, String subtype) {
		// Check if type and subtype is set
		if (type == null || type.length() == 0 || subtype == null
				|| subtype.length() == 0)
			throw new IllegalArgumentException("type and subtype MUST be set");

		// Set type + subtype
		message.putString(CommunicationConstants.TYPE, type);
		message.putString(CommunicationConstants.SUB_TYPE, subtype);
		// Register data-bundle
		message.putBundle(CommunicationConstants.DATA, data);
		// Keeps the application context rather than the caller's, which may have a shorter life.
		ctx = context.getApplicationContext();
	}

	/**
	 * @return The bundle that is ready to be sent
	 */
	public Bundle getBundle() {
		return message;
	}

	/**
	 * @return The "data"-bundle, that is inside the bundle that will be delivered
	 */
	public Bundle getData() {
		// Returns the same nested bundle that the putData overloads fill, so callers can add
		// fields those setters don't cover.
		return data;
	}

	/*
	 * DATA SETTER
	 */

	// ScreenState
	public void putData(ScreenState s) {
		// Stores the integer from getCode rather than the enum itself.
		data.putInt(CommunicationConstants.SESSION_DATA_SCREEN_STATE, s.getCode());
	}

	// All the outputfields
	public void putData(RemoteControlSessionData sessionData) {
		// A null sessionData leaves the data bundle unchanged, so the message holds only what
		// earlier calls put.
		if (sessionData == null)
			return;

		final boolean metric = sessionData.isMetric();

		// Each measurement is formatted to a display string by WorkoutUiHelper and paired with a
		// unit label read through ctx.
		data.putString(CommunicationConstants.SESSION_DATA_CALORIES,
				WorkoutUiHelper.formatCalories(sessionData.getCalories()));
		data.putString(CommunicationConstants.SESSION_DATA_CALORIES_UNIT,WorkoutUiHelper.caloriesLabel(ctx));
		data.putString(CommunicationConstants.SESSION_DATA_HEARTRATE,
				WorkoutUiHelper.formatBpm(sessionData.getHeartrate()));
		data.putString(CommunicationConstants.SESSION_DATA_MAX_HEARTRATE,
                WorkoutUiHelper.formatBpm(sessionData.getMaxHeartrate()));
		data.putString(CommunicationConstants.SESSION_DATA_AVG_HEARTRATE,
                WorkoutUiHelper.formatBpm(sessionData.getAvgHeartrate()));

		data.putString(CommunicationConstants.SESSION_DATA_HEARTRATE_UNIT,WorkoutUiHelper.bpmUnit(ctx));
		// The duration is written twice: once in the full form, and once in the short form
		// selected by passing true.
		data.putString(CommunicationConstants.SESSION_DATA_DURATION, WorkoutUiHelper.formatDuration(sessionData.getDuration()));
		data.putString(CommunicationConstants.SESSION_DATA_DURATION_SHORT, WorkoutUiHelper.formatDuration(sessionData.getDuration(), true));
		data.putString(CommunicationConstants.SESSION_DATA_DISTANCE, WorkoutUiHelper.formatDistance(sessionData.getDistance()));
		data.putString(CommunicationConstants.SESSION_DATA_DISTANCE_UNIT,WorkoutUiHelper.distanceUnit(ctx));
		data.putString(CommunicationConstants.SESSION_DATA_ELEVATION, WorkoutUiHelper.formatElevation(sessionData.getElevation()));
		data.putString(CommunicationConstants.SESSION_DATA_ELEVATION_GAIN, WorkoutUiHelper.formatElevation(sessionData.getElevationGain()));
		data.putString(CommunicationConstants.SESSION_DATA_ELEVATION_LOSS,
                WorkoutUiHelper.formatElevation(sessionData.getElevationLoss()));
		data.putString(CommunicationConstants.SESSION_DATA_ELEVATION_UNIT,WorkoutUiHelper.elevationUnit(ctx));
		data.putString(CommunicationConstants.SESSION_DATA_PACE, WorkoutUiHelper.formatPace(sessionData.getPace()));
		data.putString(CommunicationConstants.SESSION_DATA_AVG_PACE,
                WorkoutUiHelper.formatPace(sessionData.getAvgPace()));
		data.putString(CommunicationConstants.SESSION_DATA_SPEED, WorkoutUiHelper.formatSpeed(sessionData.getSpeed()));
		data.putString(CommunicationConstants.SESSION_DATA_MAX_SPEED,
                WorkoutUiHelper.formatSpeed(sessionData.getMaxSpeed()));
		data.putString(CommunicationConstants.SESSION_DATA_AVG_SPEED,
                WorkoutUiHelper.formatSpeed(sessionData.getAvgSpeed()));
		data.putString(CommunicationConstants.SESSION_DATA_SPEED_UNIT, WorkoutUiHelper.speedUnit(ctx));
		// The metric flag is sent as a boolean beside the strings; none of the formatting calls
		// above receive it.
		data.putBoolean(CommunicationConstants.SESSION_DATA_IS_METRIC, metric);
		data.putBoolean(CommunicationConstants.SESSION_DATA_IS_LIVE_SESSION, sessionData.isLiveSession());

		// formatTemperature takes 1 as its second argument, and its result is converted with
		// toString before it is put.
		String temp = WorkoutUiHelper.formatTemperature(sessionData.getTemperature(), 1).toString();
		data.putString(CommunicationConstants.SESSION_DATA_TEMPERATURE, temp);
		data.putString(CommunicationConstants.SESSION_DATA_TEMPERATURE_UNIT, WorkoutUiHelper.temperatureUnit(ctx).toString());
	}

	@Override
	public String toString() {
		return this.message.toString();
	}
}
