/* Stand-in for the Life Fitness console SDK's workout preset store (com.lf.api.util.WorkoutManager),
 * which no registry serves. It parses the workout JSON that the SDK's clients download, keeps the
 * last list (in the app's shared preferences once a context is known) and hands back the workouts
 * for one device type; -1 means every device. */
package com.lf.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutManager {

    private static final String PREFS_NAME = "lf_workout_presets";
    private static final String KEY_WORKOUTS = "workouts";

    private static WorkoutManager instance;

    private Context context;
    private String workoutsJson = "[]";

    private WorkoutManager() {
    }

    public static synchronized WorkoutManager getInstance() {
        if (instance == null) {
            instance = new WorkoutManager();
        }
        return instance;
    }

    /** The store, reading the saved workouts from the given context's preferences. */
    public static synchronized WorkoutManager getInstance(Context context) {
        WorkoutManager manager = getInstance();
        if (context != null && manager.context == null) {
            manager.context = context.getApplicationContext();
            manager.workoutsJson = manager.preferences().getString(KEY_WORKOUTS, manager.workoutsJson);
        }
        return manager;
    }

    /**
     * Parses a JSON array of workouts, keeps it as the current list and returns those for deviceType.
     */
    public synchronized ArrayList<JSONObject> parseWorkouts(String json, int deviceType) throws JSONException {
        JSONArray array = new JSONArray(json);
        workoutsJson = array.toString();
        if (context != null) {
            preferences().edit().putString(KEY_WORKOUTS, workoutsJson).apply();
        }
        return filter(array, deviceType);
    }

    /** The kept workouts made for deviceType (all of them for -1). */
    public synchronized ArrayList<JSONObject> getWorkoutsForDevice(int deviceType) {
        try {
            return filter(new JSONArray(workoutsJson), deviceType);
        } catch (JSONException e) {
            return new ArrayList<JSONObject>();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static ArrayList<JSONObject> filter(JSONArray array, int deviceType) throws JSONException {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject workout = array.getJSONObject(i);
            if (deviceType == -1 || madeFor(workout, deviceType)) {
                result.add(workout);
            }
        }
        return result;
    }

    private static boolean madeFor(JSONObject workout, int deviceType) {
        JSONArray types = workout.optJSONArray("deviceType");
        if (types == null) {
            return true;
        }
        for (int i = 0; i < types.length(); i++) {
            if (types.optInt(i, Integer.MIN_VALUE) == deviceType) {
                return true;
            }
        }
        return false;
    }
}
