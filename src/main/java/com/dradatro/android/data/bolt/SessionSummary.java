/*
 * Holds the summary values of one recorded sports session as a mutable bean, filled either from a
 * database Cursor or through setters. fromCursor reads only the row the cursor already points at,
 * while listFromCursor moves the cursor itself and builds one object per remaining row from a
 * smaller set of columns. First and last coordinates are kept both as raw floats and as Location
 * objects, and an encoded polyline string is decoded into a LatLng list at read time.
 * getAdditionalInfoContentValues goes the other way, packing the editable extras and a
 * CalorieCalculator result into ContentValues for writing back.
 */
package com.dradatro.android.data.bolt;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.util.CalorieCalculator;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with no constructor logic: every field starts at its Java default except the
 * additional-info fields given explicit initial values below, so an object built with new and
 * never filled reports zeros, nulls and false.
 */
public class SessionSummary {
    private String additionalInfoNote;
    private int avgCadence;
    private int avgHeartRate;
    private float avgSpeed;
    private int avgStepFrequency;
    private int calories;
    private int dehydration;
    private int humidity;
    private float maxSpeed;
    private int maxStepFrequency;
    private int numberOfCheeringsReceived;
    private int numberOfFriendsCheered;
    private int numberOfGeoTaggedPhotos;
    /**
     * Read from the pauseInMillis column and kept separate from duration; getAvgPace does not
     * subtract it.
     */
    private long pause;
    private int sessionId;
    private String shoeId;
    private int sportType;
    private int stepCount;
    private int stepLength;
    private int workoutType;
    private int workoutSubType;
    /**
     * Only this workout value is read as a double; workoutData2 and workoutData3 are ints, so a
     * maintainer changing the column types must change the matching cursor getter too.
     */
    private double workoutData1;
    private int workoutData2;
    private int workoutData3;

    /**
     * Stored as a short because both readers use Cursor.getShort, and it is the elevation value
     * passed to CalorieCalculator in calculateDehydration.
     */
    private short maxElevation;

    private float distance;
    /**
     * Filled from the runtime column, not a column named duration, and used as the numerator of
     * getAvgPace.
     */
    private long duration;

    private int maxHeartRate;
    private int maxCadence;

    /**
     * Polyline text from the encodedTrace column; encodedTraceList is decoded from it only inside
     * the two cursor readers, so setEncodedTrace alone leaves the decoded list unchanged.
     */
    private String encodedTrace;
    /**
     * True only when the stored column equals exactly 1; any other value, including 2, reads as
     * false.
     */
    private boolean tracesLoaded;

    private short minElevation;
    private float elevationGain;
    private float elevationLoss;
    /**
     * Unlike tracesLoaded, any stored value above zero counts as true here.
     */
    private boolean heartrateTraceAvailable;

    private String locationName;

    /**
     * The coordinate floats are copied into firstLocation and lastLocation by the cursor readers;
     * no setter exists for them, so they change only when a row is read.
     */
    private float firstLongitude;
    private float firstLatitude;
    private float lastLongitude;
    private float lastLatitude;
    private long startTime;
    private long endTime;

    private String serverRouteId;
    private String routeName;

    /**
     * A positive value marks the session as deleted, as isSessionDeleted checks; zero or a
     * negative value means the row is still live.
     */
    private long deletedAt;

    private String googleFitOrigin;
    private boolean isGoogleFitSession;
    /**
     * Feeling, surface and weather ids start at 0 and are overwritten from feelingId, surfaceId
     * and weatherId whenever a row is read.
     */
    private int additionalInfoFeeling = 0;
    private int additionalInfoSurface = 0;
    private int additionalInfoWeather = 0;
    private int windDirection;

    private Location firstLocation;
    private float windSpeed;
    /**
     * Starts at -300 for objects built with new; both cursor readers overwrite it with the
     * temperature column, and getAdditionalInfoContentValues writes whatever value it holds.
     */
    private float additionalInfoTemperature = -300;

    private int storyRunId;

    /**
     * Only settable and readable here; neither cursor reader nor the ContentValues builder touches
     * it, so it lives only in memory.
     */
    private boolean isNewSession;

    /**
     * Stays null when the row has no encodedTrace, so callers of getEncodedTraceList must handle
     * null as well as an empty list.
     */
    private List<LatLng> encodedTraceList;

    private boolean indoor;
    private Location lastLocation;

    /**
     * Read with getLong from serverSessionId, while the local sessionId comes from the _ID column
     * as an int.
     */
    private long serverSessionId;

    public double getWorkoutData1() {
        return this.workoutData1;
    }

    public int getWorkoutData2() {
        return this.workoutData2;
    }

    public int getWorkoutData3() {
        return this.workoutData3;
    }

    public int getWorkoutSubType() {
        return this.workoutSubType;
    }

    public boolean isIndoor() {
        return this.indoor;
    }

    public Location getFirstLocation() {
        return this.firstLocation;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public long getServerSessionId() {
        return this.serverSessionId;
    }

    public void setServerSessionId(long serverSessionId) {
        this.serverSessionId = serverSessionId;
    }

    /**
     * Reflects the tracesLoaded column as read, or the last value given to setTracesLoaded.
     */
    public boolean hasTracesLoaded() {
        return this.tracesLoaded;
    }

    public void setTracesLoaded(boolean tracesLoaded) {
        this.tracesLoaded = tracesLoaded;
    }

    public int getSportType() {
        return this.sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getWorkoutType() {
        return this.workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCalories() {
        return this.calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getAvgSpeed() {
        return this.avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getElevationGain() {
        return this.elevationGain;
    }

    public float getElevationLoss() {
        return this.elevationLoss;
    }

    public int getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public int getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public int getMaxCadence() {
        return this.maxCadence;
    }

    public int getAvgCadence() {
        return this.avgCadence;
    }

    public long getPause() {
        return this.pause;
    }

    public void setPause(long pause) {
        this.pause = pause;
    }

    /**
     * Divides duration by distance scaled down by 1000, so with distance in metres the result is
     * duration per kilometre in duration's own unit. Example: duration 1,800,000 and distance 5000
     * give 1,800,000 / 5 = 360,000. A distance of exactly 0 returns 0 instead of dividing by zero,
     * while a negative distance still goes through the division.
     */
    public float getAvgPace() {
        if (this.distance == 0.0f) {
            return 0.0f;
        }
        return (((float) this.duration) / (this.distance / 1000.0f));
    }

    public int getDehydration() {
        return this.dehydration;
    }

    public int getAdditionalInfoFeeling() {
        return this.additionalInfoFeeling;
    }

    public void setAdditionalInfoFeeling(int additionalInfoFeeling) {
        this.additionalInfoFeeling = additionalInfoFeeling;
    }

    public int getAdditionalInfoSurface() {
        return this.additionalInfoSurface;
    }

    public void setAdditionalInfoSurface(int additionalInfoSurface) {
        this.additionalInfoSurface = additionalInfoSurface;
    }

    public int getAdditionalInfoWeather() {
        return this.additionalInfoWeather;
    }

    public void setAdditionalInfoWeather(int additionalInfoWeather) {
        this.additionalInfoWeather = additionalInfoWeather;
    }

    public float getAdditionalInfoTemperature() {
        return this.additionalInfoTemperature;
    }

    public void setAdditionalInfoTemperature(float additionalInfoTemperature) {
        this.additionalInfoTemperature = additionalInfoTemperature;
    }

    public String getAdditionalInfoNote() {
        return this.additionalInfoNote;
    }

    public void setAdditionalInfoNote(String additionalInfoNote) {
        this.additionalInfoNote = additionalInfoNote;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public float getFirstLatitude() {
        return this.firstLatitude;
    }

    public float getFirstLongitude() {
        return this.firstLongitude;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getServerRouteId() {
        return this.serverRouteId;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public float getAdditionalInfoWindSpeed() {
        return this.windSpeed;
    }

    public int getAdditionalInfoWindDirection() {
        return this.windDirection;
    }

    public int getAdditionalInfoHumidity() {
        return this.humidity;
    }

    public int getNumberOfCheeringsReceived() {
        return this.numberOfCheeringsReceived;
    }

    public void setNumberOfCheeringsReceived(int numberOfCheeringsReceived) {
        this.numberOfCheeringsReceived = numberOfCheeringsReceived;
    }

    public int getNumberOfFriendsCheered() {
        return this.numberOfFriendsCheered;
    }

    public void setNumberOfFriendsCheered(int numberOfFriendsCheered) {
        this.numberOfFriendsCheered = numberOfFriendsCheered;
    }

    /**
     * Derived on every call from deletedAt rather than stored, so it follows whatever value the
     * last cursor read put there.
     */
    public boolean isSessionDeleted() {
        return this.deletedAt > 0;
    }

    /**
     * Reads the row the cursor is currently on and never moves it, so the caller must position the
     * cursor first, for example with moveToFirst. Every column name used below must be present in
     * the cursor's projection, because getColumnIndex is called without checking its result. This
     * reader covers more columns than listFromCursor: cadence, the heart-rate trace flag, route
     * name, the fitness-platform fields and the step fields appear only here.
     */
    public static SessionSummary fromCursor(Cursor cursor) {
        SessionSummary sessionSummary = new SessionSummary();
        sessionSummary.sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
        sessionSummary.serverSessionId = cursor.getLong(cursor.getColumnIndex("serverSessionId"));
        sessionSummary.tracesLoaded = cursor.getInt(cursor.getColumnIndex("tracesLoaded")) == 1;
        sessionSummary.sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
        sessionSummary.workoutType = cursor.getInt(cursor.getColumnIndex("workoutType"));
        sessionSummary.distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        sessionSummary.duration = cursor.getLong(cursor.getColumnIndex("runtime"));
        sessionSummary.calories = cursor.getInt(cursor.getColumnIndex("calories"));
        sessionSummary.avgSpeed = cursor.getFloat(cursor.getColumnIndex("avgSpeed"));
        sessionSummary.maxSpeed = cursor.getFloat(cursor.getColumnIndex("maxSpeed"));
        sessionSummary.elevationGain = cursor.getFloat(cursor.getColumnIndex("elevationGain"));
        sessionSummary.elevationLoss = cursor.getFloat(cursor.getColumnIndex("elevationLoss"));
        sessionSummary.avgHeartRate = cursor.getInt(cursor.getColumnIndex("avgPulse"));
        sessionSummary.maxHeartRate = cursor.getInt(cursor.getColumnIndex("maxPulse"));
        sessionSummary.avgCadence = cursor.getInt(cursor.getColumnIndex("avgCadence"));
        sessionSummary.maxCadence = cursor.getInt(cursor.getColumnIndex("maxCadence"));
        sessionSummary.heartrateTraceAvailable = cursor.getInt(cursor.getColumnIndex("hasHeartrate")) > 0;
        sessionSummary.pause = cursor.getLong(cursor.getColumnIndex("pauseInMillis"));
        // The latitude and longitude are read as floats and kept in the float fields, then widened
        // to double for the Location, so both copies hold the same float-precision value.
        float firstLatitude = cursor.getFloat(cursor.getColumnIndex("firstLatitude"));
        float firstLongitude = cursor.getFloat(cursor.getColumnIndex("firstLongitude"));
        // A new Location is built for every row with the provider string network; only latitude
        // and longitude are set on it, all its other properties stay at their defaults.
        sessionSummary.firstLocation = new Location("network");
        sessionSummary.locationName = cursor.getString(cursor.getColumnIndex("locationName"));
        sessionSummary.firstLatitude = firstLatitude;
        sessionSummary.firstLongitude = firstLongitude;
        sessionSummary.firstLocation.setLatitude((double) firstLatitude);
        sessionSummary.firstLocation.setLongitude((double) firstLongitude);
        float lastLatitude = cursor.getFloat(cursor.getColumnIndex("lastLatitude"));
        float lastLongitude = cursor.getFloat(cursor.getColumnIndex("lastLongitude"));
        sessionSummary.lastLocation = new Location("network");
        sessionSummary.lastLatitude = lastLatitude;
        sessionSummary.lastLongitude = lastLongitude;
        sessionSummary.lastLocation.setLatitude((double) lastLatitude);
        sessionSummary.lastLocation.setLongitude((double) lastLongitude);
        sessionSummary.additionalInfoFeeling = cursor.getInt(cursor.getColumnIndex("feelingId"));
        sessionSummary.additionalInfoSurface = cursor.getInt(cursor.getColumnIndex("surfaceId"));
        sessionSummary.additionalInfoWeather = cursor.getInt(cursor.getColumnIndex("weatherId"));
        // Overwrites the -300 field default with whatever the row stores, including 0 when the
        // column holds 0.
        sessionSummary.additionalInfoTemperature = cursor.getFloat(cursor.getColumnIndex("temperature"));
        sessionSummary.additionalInfoNote = cursor.getString(cursor.getColumnIndex("note"));
        sessionSummary.numberOfGeoTaggedPhotos = cursor.getInt(cursor.getColumnIndex("numberOfGeoTaggedPhotos"));
        sessionSummary.numberOfCheeringsReceived = cursor.getInt(cursor.getColumnIndex("numberOfCheeringsReceived"));
        sessionSummary.numberOfFriendsCheered = cursor.getInt(cursor.getColumnIndex("numberOfFriendsCheered"));
        sessionSummary.indoor = cursor.getInt(cursor.getColumnIndex("isIndoor")) == 1;
        sessionSummary.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        sessionSummary.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
        sessionSummary.serverRouteId = cursor.getString(cursor.getColumnIndex("routeId"));
        sessionSummary.routeName = cursor.getString(cursor.getColumnIndex("routeName"));
        sessionSummary.windSpeed = cursor.getFloat(cursor.getColumnIndex("windSpeed"));
        sessionSummary.windDirection = cursor.getInt(cursor.getColumnIndex("windDirection"));
        sessionSummary.humidity = cursor.getInt(cursor.getColumnIndex("humidity"));
        sessionSummary.dehydration = cursor.getInt(cursor.getColumnIndex("dehydration"));
        sessionSummary.workoutData1 = cursor.getDouble(cursor.getColumnIndex("workoutData1"));
        sessionSummary.workoutData2 = cursor.getInt(cursor.getColumnIndex("workoutData2"));
        sessionSummary.workoutData3 = cursor.getInt(cursor.getColumnIndex("workoutData3"));
        sessionSummary.storyRunId = cursor.getInt(cursor.getColumnIndex("storyRunId"));
        sessionSummary.workoutSubType = cursor.getInt(cursor.getColumnIndex("workoutSubType"));
        // getShort narrows the stored elevation to 16 bits, so the column value must fit in a
        // short to be read back unchanged.
        sessionSummary.minElevation = cursor.getShort(cursor.getColumnIndex("minElevation"));
        sessionSummary.maxElevation = cursor.getShort(cursor.getColumnIndex("maxElevation"));
        sessionSummary.encodedTrace = cursor.getString(cursor.getColumnIndex("encodedTrace"));
        // Decoding happens only for a non-null string; a null column leaves encodedTraceList null,
        // and an empty string is still passed to the decoder.
        if (sessionSummary.encodedTrace != null) {
            sessionSummary.encodedTraceList = SessionUtils.decodePolylineToLatLng(sessionSummary.encodedTrace);
        }
        sessionSummary.deletedAt = cursor.getLong(cursor.getColumnIndex("deletedAt"));
        // Stored as an integer flag; only the value 1 reads as true.
        sessionSummary.isGoogleFitSession = cursor.getInt(cursor.getColumnIndex("isGoogleFitSession")) == 1;
        sessionSummary.googleFitOrigin = cursor.getString(cursor.getColumnIndex("googleFitOrigin"));
        sessionSummary.stepLength = cursor.getInt(cursor.getColumnIndex("stepLength"));
        // The in-memory step-frequency fields are filled from the avgStepsPerMinute and
        // maxStepsPerMinute columns, whose names differ from the field names.
        sessionSummary.avgStepFrequency = cursor.getInt(cursor.getColumnIndex("avgStepsPerMinute"));
        sessionSummary.maxStepFrequency = cursor.getInt(cursor.getColumnIndex("maxStepsPerMinute"));
        sessionSummary.stepCount = cursor.getInt(cursor.getColumnIndex("stepCount"));
        sessionSummary.shoeId = cursor.getString(cursor.getColumnIndex("shoeId"));
        return sessionSummary;
    }

    /**
     * Iterates with moveToNext from the cursor's current position: a freshly returned cursor sits
     * before the first row, so every row is read, but a cursor already moved forward yields only
     * the rows after it. The cursor is left open and at its end. An empty cursor returns an empty
     * list, never null.
     */
    public static List<SessionSummary> listFromCursor(Cursor cursor) {
        List<SessionSummary> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each row gets its own new object, so no state carries over between rows.
            SessionSummary sessionSummary = new SessionSummary();
            sessionSummary.sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
            sessionSummary.serverSessionId = cursor.getLong(cursor.getColumnIndex("serverSessionId"));
            sessionSummary.tracesLoaded = cursor.getInt(cursor.getColumnIndex("tracesLoaded")) == 1;
            sessionSummary.sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
            sessionSummary.workoutType = cursor.getInt(cursor.getColumnIndex("workoutType"));
            sessionSummary.distance = cursor.getFloat(cursor.getColumnIndex("distance"));
            sessionSummary.duration = cursor.getLong(cursor.getColumnIndex("runtime"));
            sessionSummary.calories = cursor.getInt(cursor.getColumnIndex("calories"));
            sessionSummary.avgSpeed = cursor.getFloat(cursor.getColumnIndex("avgSpeed"));
            sessionSummary.maxSpeed = cursor.getFloat(cursor.getColumnIndex("maxSpeed"));
            sessionSummary.elevationGain = cursor.getFloat(cursor.getColumnIndex("elevationGain"));
            sessionSummary.elevationLoss = cursor.getFloat(cursor.getColumnIndex("elevationLoss"));
            // After the heart rates this loop goes straight to pause; avgCadence, maxCadence and
            // the hasHeartrate flag are not read here and stay at 0 and false.
            sessionSummary.avgHeartRate = cursor.getInt(cursor.getColumnIndex("avgPulse"));
            sessionSummary.maxHeartRate = cursor.getInt(cursor.getColumnIndex("maxPulse"));
            sessionSummary.pause = cursor.getLong(cursor.getColumnIndex("pauseInMillis"));
            float firstLatitude = cursor.getFloat(cursor.getColumnIndex("firstLatitude"));
            float firstLongitude = cursor.getFloat(cursor.getColumnIndex("firstLongitude"));
            sessionSummary.firstLocation = new Location("network");
            sessionSummary.locationName = cursor.getString(cursor.getColumnIndex("locationName"));
            sessionSummary.firstLatitude = firstLatitude;
            sessionSummary.firstLongitude = firstLongitude;
            sessionSummary.firstLocation.setLatitude((double) firstLatitude);
            sessionSummary.firstLocation.setLongitude((double) firstLongitude);
            float lastLatitude = cursor.getFloat(cursor.getColumnIndex("lastLatitude"));
            float lastLongitude = cursor.getFloat(cursor.getColumnIndex("lastLongitude"));
            sessionSummary.lastLocation = new Location("network");
            sessionSummary.lastLatitude = lastLatitude;
            sessionSummary.lastLongitude = lastLongitude;
            sessionSummary.lastLocation.setLatitude((double) lastLatitude);
            sessionSummary.lastLocation.setLongitude((double) lastLongitude);
            sessionSummary.additionalInfoFeeling = cursor.getInt(cursor.getColumnIndex("feelingId"));
            sessionSummary.additionalInfoSurface = cursor.getInt(cursor.getColumnIndex("surfaceId"));
            sessionSummary.additionalInfoWeather = cursor.getInt(cursor.getColumnIndex("weatherId"));
            sessionSummary.additionalInfoTemperature = cursor.getFloat(cursor.getColumnIndex("temperature"));
            sessionSummary.additionalInfoNote = cursor.getString(cursor.getColumnIndex("note"));
            sessionSummary.numberOfGeoTaggedPhotos = cursor.getInt(cursor.getColumnIndex("numberOfGeoTaggedPhotos"));
            sessionSummary.numberOfCheeringsReceived = cursor.getInt(cursor.getColumnIndex("numberOfCheeringsReceived"));
            sessionSummary.numberOfFriendsCheered = cursor.getInt(cursor.getColumnIndex("numberOfFriendsCheered"));
            sessionSummary.indoor = cursor.getInt(cursor.getColumnIndex("isIndoor")) == 1;
            sessionSummary.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            sessionSummary.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
            // Only the route id is read here; routeName stays null for list entries, unlike
            // objects from fromCursor.
            sessionSummary.serverRouteId = cursor.getString(cursor.getColumnIndex("routeId"));
            sessionSummary.windSpeed = cursor.getFloat(cursor.getColumnIndex("windSpeed"));
            sessionSummary.windDirection = cursor.getInt(cursor.getColumnIndex("windDirection"));
            sessionSummary.humidity = cursor.getInt(cursor.getColumnIndex("humidity"));
            sessionSummary.dehydration = cursor.getInt(cursor.getColumnIndex("dehydration"));
            sessionSummary.workoutData1 = cursor.getDouble(cursor.getColumnIndex("workoutData1"));
            sessionSummary.workoutData2 = cursor.getInt(cursor.getColumnIndex("workoutData2"));
            sessionSummary.workoutData3 = cursor.getInt(cursor.getColumnIndex("workoutData3"));
            sessionSummary.storyRunId = cursor.getInt(cursor.getColumnIndex("storyRunId"));
            sessionSummary.workoutSubType = cursor.getInt(cursor.getColumnIndex("workoutSubType"));
            sessionSummary.minElevation = cursor.getShort(cursor.getColumnIndex("minElevation"));
            sessionSummary.maxElevation = cursor.getShort(cursor.getColumnIndex("maxElevation"));
            sessionSummary.encodedTrace = cursor.getString(cursor.getColumnIndex("encodedTrace"));
            if (sessionSummary.encodedTrace != null) {
                sessionSummary.encodedTraceList = SessionUtils.decodePolylineToLatLng(sessionSummary.encodedTrace);
            }
            // The fitness-platform flag and origin and the step-length, step-frequency and
            // step-count columns are not read in this loop, so list entries keep false, null and 0
            // for them; shoeId is the last column taken.
            sessionSummary.deletedAt = cursor.getLong(cursor.getColumnIndex("deletedAt"));
            sessionSummary.shoeId = cursor.getString(cursor.getColumnIndex("shoeId"));
            arrayList.add(sessionSummary);
        }
        return arrayList;
    }

    /**
     * Builds the values for the editable additional-info columns plus a freshly computed
     * dehydration value and the photo count and shoe id. A null note or shoeId is put as a null
     * value, so an update with these values would write null into those columns.
     */
    public ContentValues getAdditionalInfoContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("feelingId", Integer.valueOf(this.additionalInfoFeeling));
        contentValues.put("note", this.additionalInfoNote);
        contentValues.put("surfaceId", Integer.valueOf(this.additionalInfoSurface));
        contentValues.put("temperature", Float.valueOf(this.additionalInfoTemperature));
        contentValues.put("weatherId", Integer.valueOf(this.additionalInfoWeather));
        // Heart rates of 25 or less are left out entirely rather than written, so on an update the
        // stored avgPulse or maxPulse stays as it was. Example: avgHeartRate 0 omits avgPulse,
        // while 26 writes it.
        if (this.avgHeartRate > 25) {
            contentValues.put("avgPulse", Integer.valueOf(this.avgHeartRate));
        }
        if (this.maxHeartRate > 25) {
            contentValues.put("maxPulse", Integer.valueOf(this.maxHeartRate));
        }
        // Computed at call time through calculateDehydration from the current field values, so the
        // dehydration field itself is neither used nor updated here.
        contentValues.put("dehydration", Integer.valueOf(calculateDehydration()));
        contentValues.put("numberOfGeoTaggedPhotos", Integer.valueOf(this.numberOfGeoTaggedPhotos));
        contentValues.put("shoeId", this.shoeId);
        return contentValues;
    }

    /**
     * Passes sportType, calories, duration, maxElevation, the additional-info temperature and
     * humidity to the shared CalorieCalculator instance and returns its int result unchanged. The
     * result depends on those fields as they stand at call time, so the additional-info setters
     * should run before getAdditionalInfoContentValues calls this.
     */
    public int calculateDehydration() {
        return CalorieCalculator.getInstance().calculateCalories(this.sportType, this.calories, this.duration, this.maxElevation, this.additionalInfoTemperature, this.humidity);
    }

    public short getMaxElevation() {
        return this.maxElevation;
    }

    public void setMaxElevation(short maxElevation) {
        this.maxElevation = maxElevation;
    }

    public void setDehydration(int dehydration) {
        this.dehydration = dehydration;
    }

    public short getMinElevation() {
        return this.minElevation;
    }

    public void setMinElevation(short minElevation) {
        this.minElevation = minElevation;
    }

    /**
     * Changes only the string; encodedTraceList is decoded solely by the cursor readers and keeps
     * its previous value.
     */
    public void setEncodedTrace(String encodedTrace) {
        this.encodedTrace = encodedTrace;
    }

    public String getEncodedTrace() {
        return this.encodedTrace;
    }

    /**
     * Null until a cursor reader has run, since no setter assigns it.
     */
    public Location getLastLocation() {
        return this.lastLocation;
    }

    public float getLastLongitude() {
        return this.lastLongitude;
    }

    public float getLastLatitude() {
        return this.lastLatitude;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getStoryRunId() {
        return this.storyRunId;
    }

    /**
     * Returns the field itself, so changes a caller makes to the returned list change this
     * object's list.
     */
    public List<LatLng> getEncodedTraceList() {
        return this.encodedTraceList;
    }

    public void setNumberOfGeoTaggedPhotos(int numberOfGeoTaggedPhotos) {
        this.numberOfGeoTaggedPhotos = numberOfGeoTaggedPhotos;
    }

    public int getNumberOfGeoTaggedPhotos() {
        return this.numberOfGeoTaggedPhotos;
    }

    /**
     * Takes an int and widens it to the float field, so values set through here are always whole
     * numbers, while the cursor readers can store fractional values.
     */
    public void setElevationGain(int elevationGain) {
        this.elevationGain = (float) elevationGain;
    }

    public void setElevationLoss(int elevationLoss) {
        this.elevationLoss = (float) elevationLoss;
    }

    public boolean isGoogleFitSession() {
        return this.isGoogleFitSession;
    }

    public String getGoogleFitOrigin() {
        return this.googleFitOrigin;
    }

    /**
     * Returns the same field as isHeartrateTraceAvailable below, so the two getters always agree.
     */
    public boolean getHeartrateTraceAvailable() {
        return this.heartrateTraceAvailable;
    }

    public boolean isHeartrateTraceAvailable() {
        return this.heartrateTraceAvailable;
    }

    public void setHeartrateTraceAvailable(boolean heartrateTraceAvailable) {
        this.heartrateTraceAvailable = heartrateTraceAvailable;
    }

    /**
     * The flag is not part of any column read or written in this class.
     */
    public void setIsNewSession(boolean isNewSession) {
        this.isNewSession = isNewSession;
    }

    public boolean isNewSession() {
        return this.isNewSession;
    }

    /**
     * Filled from the stepLength column only by fromCursor; list entries keep 0 unless this setter
     * is called.
     */
    public int getStepLength() {
        return this.stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public int getAvgStepFrequency() {
        return this.avgStepFrequency;
    }

    public void setAvgStepFrequency(int avgStepFrequency) {
        this.avgStepFrequency = avgStepFrequency;
    }

    public int getMaxStepFrequency() {
        return this.maxStepFrequency;
    }

    public void setMaxStepFrequency(int maxStepFrequency) {
        this.maxStepFrequency = maxStepFrequency;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * Written back as shoeId by getAdditionalInfoContentValues, including a null value.
     */
    public void setShoeId(String shoeId) {
        this.shoeId = shoeId;
    }

    public String getShoeId() {
        return this.shoeId;
    }
}
