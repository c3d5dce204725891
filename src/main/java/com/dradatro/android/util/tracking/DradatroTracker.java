/*
 * Turns each app-level analytics report into a named event with text parameters. Most methods fill
 * a HashMap with strings, writing booleans as "Yes" or "No", and pass it with a dotted event name
 * to trackEventWithParams from DradatroCommonTracker. Reports that carry no parameters go through
 * trackCustomEvent instead. Story run and in-app purchase reports skip both and send Google
 * Analytics events directly through EasyTracker, and only when isTrackingReady allows it. The two
 * map layer reports share layerName, and the class holds no state of its own beyond what the
 * superclass keeps from the constructor's Context.
 */
package com.dradatro.android.util.tracking;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.tracking.DradatroCommonTracker;
import com.dradatro.android.data.WorkoutType;

import java.util.HashMap;
import java.util.Map;

public class DradatroTracker extends DradatroCommonTracker implements BaseTracker {

	public DradatroTracker(Context context) {
		super(context);
	}

	@Override
	public final void reportSportSessionStarted(Context c, int sportTypeId, WorkoutType.Type trainingType, WorkoutType.SubType indoorType, boolean liveTracking, boolean voiceFeedback, boolean heartRate, boolean countdown, boolean automaticUpload, boolean metric, boolean cadenceSensor, boolean speedSensor){
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("SportType", SportType.getSportTypeName(c, sportTypeId));

		// The value stays null for any type without a case here, such as Route, or Indoor with a
		// subtype other than LifeFitness, and then no SportSessionType key is sent. Both switches
		// are on enums, so a null trainingType, or a null indoorType for an Indoor session, throws
		// NullPointerException.
		String sportSessionType = null;
		switch (trainingType) {
		case BasicWorkout:
			sportSessionType = "Default";
			break;
		case WorkoutWithGoal:
			sportSessionType = "Workout";
			break;
		case Indoor:
			switch (indoorType) {
			case LifeFitness:
				sportSessionType = "LifeFitness";
				break;
			}
			break;
		}

		if (sportSessionType != null)
			parameters.put("SportSessionType", sportSessionType);

		parameters.put("LiveTracking", liveTracking ? "Yes" : "No");
		parameters.put("VoiceFeedback", voiceFeedback ? "Yes" : "No");
		parameters.put("HeartRate", heartRate ? "Yes" : "No");
		parameters.put("Countdown", countdown ? "Yes" : "No");
		parameters.put("AutomaticUpload", automaticUpload ? "Yes" : "No");
		parameters.put("UnitType", metric ? "Metric" : "Imperial");
		parameters.put("CadenceSensor", "No");
		parameters.put("SpeedSensor", "No");
		// Route is taken from trainingType on its own, so a Route session reports Route "Yes" and
		// has no SportSessionType key.
		parameters.put("Route", trainingType == WorkoutType.Type.Route ? "Yes" : "No");

		trackEventWithParams("SportSession.Started", parameters);
	}

	@Override
	public final void reportSportSessionFinished() {
		trackCustomEvent("SportSession.Finished");
	}

	@Override
	public final void reportSessionHistorySyncStarted() {
		trackCustomEvent("SessionHistory.Sync.Started");
	}

	@Override
	public final void reportHeartRateDeviceConnected() {
		trackCustomEvent("Settings.HeartRate.DeviceConnected");
	}

	@Override
	public final void reportGeoTaggingOpened() {
		trackCustomEvent("Main.GeoTagging.Opened");
	}

	@Override
	public final void reportVoiceFeedbackSettingsOpened(boolean usedDuringSession) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("DuringSession", usedDuringSession ? "Yes" : "No");
		trackEventWithParams("Main.VoiceFeedbackSettings.Opened", parameters);
	}

	@Override
	public final void reportAppStarted(Context context, String param) {
		Map<String, String> parameters = new HashMap<String, String>();

		// With a null referral the event is still sent, but with an empty parameter map.
		if (param != null) {
			parameters.put("Referral", param);
		}

		trackEventWithParams("App.Started", parameters);
		// The same event name is also sent as an AdX action, and that call is the only one here
		// that needs the Context.
		trackAdXAction(context, "App.Started");
	}

	@Override
	public final void reportRouteDetailOpened() { //no parameters required
		trackCustomEvent("Route.Detail.Opened");
	}

	@Override
	public final void reportRouteGoogleEarthClicked(boolean is_google_earth_installed) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("GoogleEarthInstalled", is_google_earth_installed ? "Yes" : "No");
		trackEventWithParams("Route.Detail.GoogleEarth.Clicked", parameters);
	}

	@Override
	public final void reportRouteMapLayerSelected(int map_id) {
		Map<String, String> parameters = new HashMap<String, String>();

        // Ids outside 0 to 6 give null, so "Layer" is stored with a null value, which HashMap
        // accepts.
        String layerName = layerName(map_id);
		parameters.put("Layer", layerName);
		trackEventWithParams("Route.Detail.Map.LayerSelected", parameters);
	}

	@Override
	public final void reportSessionHistoryGoogleEarthClicked(boolean is_google_earth_installed) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("GoogleEarthInstalled", is_google_earth_installed ? "Yes" : "No");
		trackEventWithParams("SessionHistory.Details.GoogleEarth.Clicked", parameters);
	}

	@Override
	public final void reportSessionHistoryMapLayerSelected(int map_id) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("Layer", layerName(map_id));
		trackEventWithParams("SessionHistory.Details.Map.LayerSelected", parameters);
	}

	// Maps a map layer id to its tracking name; unknown ids give null
	private static String layerName(int layerId){
		// Ids 0 to 6 map in order to Default, Speed, Pace, Elevation, Gradient, HeartRate and
		// HeartRateZone.
		String layerName = null;
		switch (layerId) {
		case 0:
			layerName = "Default";
			break;
		case 1:
			layerName = "Speed";
			break;
		case 2:
			layerName = "Pace";
			break;
		case 3:
			layerName = "Elevation";
			break;
        case 4:
            layerName = "Gradient";
            break;
		case 5:
			layerName = "HeartRate";
			break;
		case 6:
			layerName = "HeartRateZone";
			break;
		}
		return layerName;
	}

	@Override
	public final void reportSpeedTooFast(float currentValueMax) {
		// Zero and negative speeds send nothing. NaN still passes this check because every
		// comparison with NaN is false, and it then falls through to ">100kmh".
		if (!(currentValueMax <= 0)) {
			String speedKey;

            // Each bucket covers the range up to its upper bound, exclusive. For example, 9.9
            // gives "0kmh....10kmh", 10.5 gives "11kmh...50kmh", 50.0 gives "51kmh...100kmh", and
            // 100.0 gives ">100kmh".
            if (currentValueMax < 10) {
                speedKey = "0kmh....10kmh";
            } else if (currentValueMax < 50) {
                speedKey = "11kmh...50kmh";
            } else if (currentValueMax < 100) {
                speedKey = "51kmh...100kmh";
            } else {
                speedKey = ">100kmh";
            }

			String android_model = Build.MODEL;
			String android_release = Build.VERSION.RELEASE;

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Speed", speedKey);
			// Device model and OS release are joined with an underscore into one value, for
			// example model "X" and release "4.4" give "X_4.4".
			parameters.put("AndroidVersion", android_model + "_" + android_release);
			trackEventWithParams("SpeedTooFast", parameters);
		}
	}

	@Override
	public final void reportInvalidRouteLocation(String routeId) {
		Map<String, String> parameters = new HashMap<String, String>();
		// routeId is stored as given, including null.
		parameters.put("RouteId", routeId);
		trackEventWithParams("Route.InvalidLocation", parameters);
	}

	@Override
	public final void reportInvalidLocationProvider(String providerName) {
		String android_model = Build.MODEL;
		String android_release = Build.VERSION.RELEASE;

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("ProviderName", providerName);
		parameters.put("AndroidVersion", android_model + "_" + android_release);
		trackEventWithParams("LocationProvider.Invalid", parameters);
	}

	@Override
	public final void reportStoryRunEvent(Context context, String storyRunSportModeSelectedCategory, String category, Long value) {
        // This logs the values before the readiness check, so they appear in the log even when no
        // event is sent.
        Log.d("REPORSTORYRUN",storyRunSportModeSelectedCategory+" : "+category+" : "+value);
		if(isTrackingReady(context)) {
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// The fixed category is "story_run". The second parameter becomes the event action and
			// the third becomes the label, so the interface's category and action names shift by
			// one place here.
			easyTracker.send(MapBuilder.createEvent("story_run", storyRunSportModeSelectedCategory, category, value).build());
		}
	}

	@Override
	public final void reportInAppPurchase(Context context, String category, String action) {
		if(isTrackingReady(context)){
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// The fixed category is "inapp_purchase". The caller's category becomes the event
			// action, the caller's action becomes the label, and no value is sent.
			easyTracker.send(MapBuilder.createEvent("inapp_purchase", category, action, null).build());
		}
	}
}
