// Stand-in for Google Play services fitness (com.google.android.gms.fitness.data.Value): the value of
// one field of a data point. An activity is kept as the stand-in's activity code (see setActivity).
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class Value {
    /** Activity names by code, as this stand-in numbers them ("unknown" is 4). */
    static final List<String> ACTIVITIES = Arrays.asList(
            "in_vehicle", "biking", "on_foot", "still", "unknown", "tilting", "", "walking", "running",
            "aerobics", "badminton", "baseball", "basketball", "biathlon", "biking.hand", "biking.mountain",
            "biking.road", "biking.spinning", "biking.stationary", "biking.utility", "boxing", "calisthenics",
            "circuit_training", "cricket", "dancing", "elliptical", "fencing", "football.american",
            "football.australian", "football.soccer", "frisbee_disc", "gardening", "golf", "gymnastics",
            "handball", "hiking", "hockey", "horseback_riding", "housework", "jumping_rope", "kayaking",
            "kettlebell_training", "kickboxing", "kitesurfing", "martial_arts", "meditation",
            "martial_arts.mixed", "p90x", "paragliding", "pilates", "polo", "racquetball", "rock_climbing",
            "rowing", "rowing.machine", "rugby", "running.jogging", "running.sand", "running.treadmill",
            "sailing", "scuba_diving", "skateboarding", "skating", "skating.cross", "skating.inline", "skiing",
            "skiing.back_country", "skiing.cross_country", "skiing.downhill", "skiing.kite", "skiing.roller",
            "sledding", "sleep", "snowboarding", "snowmobile", "snowshoeing", "squash", "stair_climbing",
            "stair_climbing.machine", "standup_paddleboarding", "strength_training", "surfing", "swimming",
            "swimming.pool", "swimming.open_water", "table_tennis", "team_sports", "tennis", "treadmill",
            "volleyball", "volleyball.beach", "volleyball.indoor", "wakeboarding", "walking.fitness",
            "walking.nordic", "walking.treadmill", "water_polo", "weightlifting", "wheelchair", "windsurfing",
            "yoga", "zumba", "diving", "ergometer", "ice_skating", "skating.indoor", "curling");

    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return set;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return intValue;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return floatValue;
    }

    public void setInt(int value) {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Attempting to set an int value to a field that is not in INT32 format.");
        }
        set = true;
        intValue = value;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Attempting to set a float value to a field that is not in FLOAT format.");
        }
        set = true;
        floatValue = value;
    }

    /** Sets an activity field from its name; a name not known counts as "unknown". */
    public void setActivity(String activity) {
        int code = ACTIVITIES.indexOf(activity);
        setInt(code < 0 || activity.isEmpty() ? 4 : code);
    }

    @Override
    public String toString() {
        if (!set) {
            return "unset";
        }
        return format == Field.FORMAT_INT32 ? Integer.toString(intValue) : Float.toString(floatValue);
    }
}
