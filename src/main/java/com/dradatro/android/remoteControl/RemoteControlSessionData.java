/*
 * Holds one snapshot of session metrics as raw numbers for an accessory. Callers fill it through
 * setters, or from() builds one from a stored SessionSummary; BeanHelper.createBean later reads
 * the getters and turns each value into display text. The four dashboard tiles are chosen when the
 * object is created and have no setters. It is a plain mutable holder with no locking.
 */
package com.dradatro.android.remoteControl;

import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DashboardTileHelper;

public class RemoteControlSessionData {
    private float avgPace;
    private float avgSpeed;
    /**
     * The explicit 0 matches the Java default; heartrate is initialised the same way.
     */
    private int avgHeartrate = 0;
    private float elevation;
    private float elevationLoss;
    private float elevationGain;
    private float distance;
    private long duration;
    private float pace;
    private float speed;
    private int calories;
    private boolean isLiveSession;
    private boolean isMetric;
    private boolean isCelsius;
    private int heartrate = 0;
    private float maxSpeed;
    private int maxHeartrate;
    private float temperature;
    private int sportType;
    /**
     * cadence and avgCadence start at -1 rather than 0, and from() never sets them, so the
     * instances it builds keep -1; maxCadence starts at 0.
     */
    private int cadence = -1;
    private int avgCadence = -1;
    private int maxCadence;
    /**
     * wheelCircumference and crankRevolutions are reached only through their own getters and
     * setters; from() leaves both at 0.
     */
    private int wheelCircumference;
    private int crankRevolutions;
    /**
     * Each tile is looked up once, during construction, from the first four entries of
     * DashboardTileHelper.activeTileKeys, so that array needs at least four entries; an instance
     * keeps the tiles it got even if the active keys change later.
     */
    private TileHelper.Tile mainTile = DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[0]);
    private TileHelper.Tile bottomLeftTile = DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[1]);
    private TileHelper.Tile bottomMiddleTile = DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[2]);
    private TileHelper.Tile bottomRightTile = DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[3]);

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Pace and speed are stored separately; nothing here derives one from the other.
     */
    public float getPace() {
        return this.pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public int getHeartrate() {
        return this.heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getCalories() {
        return this.calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public boolean isMetric() {
        return this.isMetric;
    }

    public void setMetric(boolean isMetric) {
        this.isMetric = isMetric;
    }

    public float getAvgPace() {
        return this.avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public float getAvgSpeed() {
        return this.avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getElevation() {
        return this.elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getElevationGain() {
        return this.elevationGain;
    }

    public void setElevationGain(float elevationGain) {
        this.elevationGain = elevationGain;
    }

    public float getElevationLoss() {
        return this.elevationLoss;
    }

    public void setElevationLoss(float elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public int getAvgHeartrate() {
        return this.avgHeartrate;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxHeartrate() {
        return this.maxHeartrate;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public boolean isLiveSession() {
        return this.isLiveSession;
    }

    /**
     * Only this setter sets isLiveSession; from() leaves it false, and BeanHelper copies it to the
     * bean.
     */
    public void setLiveSession(boolean isLiveSession) {
        this.isLiveSession = isLiveSession;
    }

    public float getTemperature() {
        return this.temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public boolean isCelsius() {
        return this.isCelsius;
    }

    public void setCelsius(boolean isIsCelsius) {
        this.isCelsius = isIsCelsius;
    }

    /**
     * BeanHelper passes this int to the bean unchanged.
     */
    public int getSportType() {
        return this.sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getCadence() {
        return this.cadence;
    }

    /**
     * Accepts any int, including negatives; there is no range check.
     */
    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getAvgCadence() {
        return this.avgCadence;
    }

    public void setAvgCadence(int avgCadence) {
        this.avgCadence = avgCadence;
    }

    public int getMaxCadence() {
        return this.maxCadence;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }

    public int getWheelCircumference() {
        return this.wheelCircumference;
    }

    public void setWheelCircumference(int wheelCircumference) {
        this.wheelCircumference = wheelCircumference;
    }

    public int getCrankRevolutions() {
        return this.crankRevolutions;
    }

    public void setCrankRevolutions(int crankRevolutions) {
        this.crankRevolutions = crankRevolutions;
    }

    /**
     * The tile getters have no matching setters, so the tiles stay as chosen during construction.
     */
    public TileHelper.Tile getMainTile() {
        return this.mainTile;
    }

    public TileHelper.Tile getBottomLeftTile() {
        return this.bottomLeftTile;
    }

    public TileHelper.Tile getBottomMiddleTile() {
        return this.bottomMiddleTile;
    }

    public TileHelper.Tile getBottomRightTile() {
        return this.bottomRightTile;
    }

    /**
     * Builds a snapshot from a finished summary; sessionSummary must not be null.
     */
    public static RemoteControlSessionData from(SessionSummary sessionSummary) {
        RemoteControlSessionData remoteControlSessionData = new RemoteControlSessionData();
        remoteControlSessionData.setCalories(sessionSummary.getCalories());
        remoteControlSessionData.setDistance(sessionSummary.getDistance());
        remoteControlSessionData.setDuration(sessionSummary.getDuration());
        // Pace and speed take the summary's averages, so current and average values match: an
        // average speed of 12.5 gives speed 12.5 and avgSpeed 12.5.
        remoteControlSessionData.setPace(sessionSummary.getAvgPace());
        remoteControlSessionData.setAvgPace(sessionSummary.getAvgPace());
        remoteControlSessionData.setSpeed(sessionSummary.getAvgSpeed());
        remoteControlSessionData.setAvgSpeed(sessionSummary.getAvgSpeed());
        remoteControlSessionData.setMaxSpeed(sessionSummary.getMaxSpeed());
        // Only gain and loss are set; the elevation field stays at 0.
        remoteControlSessionData.setElevationGain(sessionSummary.getElevationGain());
        remoteControlSessionData.setElevationLoss(sessionSummary.getElevationLoss());
        remoteControlSessionData.setAvgHeartrate(sessionSummary.getAvgHeartRate());
        // Current heart rate likewise repeats the average, while maximum heart rate has its own
        // source.
        remoteControlSessionData.setHeartrate(sessionSummary.getAvgHeartRate());
        remoteControlSessionData.setMaxHeartrate(sessionSummary.getMaxHeartRate());
        remoteControlSessionData.setTemperature(sessionSummary.getAdditionalInfoTemperature());
        // Unit choices are read from the UserSettings2 singleton when from() runs, not from the
        // summary.
        remoteControlSessionData.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        remoteControlSessionData.setCelsius(UserSettings2.getInstance().isTemperatureCelsius());
        remoteControlSessionData.setSportType(sessionSummary.getSportType());
        // The cadence, wheel and crank fields keep their initial values here.
        return remoteControlSessionData;
    }

    @Override
    public String toString() {
        // Prints every field except cadence, avgCadence, maxCadence, wheelCircumference and
        // crankRevolutions; tiles appear through their own toString.
        return "RemoteControlSessionData{avgHeartrate=" + this.avgHeartrate + ", avgPace=" + this.avgPace + ", avgSpeed=" + this.avgSpeed + ", calories=" + this.calories + ", duration=" + this.duration + ", distance=" + this.distance + ", elevation=" + this.elevation + ", elevationGain=" + this.elevationGain + ", elevationLoss=" + this.elevationLoss + ", heartrate=" + this.heartrate + ", isMetric=" + this.isMetric + ", isCelsius=" + this.isCelsius + ", maxHeartrate=" + this.maxHeartrate + ", maxSpeed=" + this.maxSpeed + ", pace=" + this.pace + ", speed=" + this.speed + ", isLiveSession=" + this.isLiveSession + ", temperature=" + this.temperature + ", sportType=" + this.sportType + ", mainTile=" + this.mainTile + ", bottomLeftTile=" + this.bottomLeftTile + ", bottomMiddleTile=" + this.bottomMiddleTile + ", bottomRightTile=" + this.bottomRightTile + '}';
    }
}
