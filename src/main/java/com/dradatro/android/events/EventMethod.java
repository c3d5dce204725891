/*
 * Each constant pairs a session, sensor, map, workout or application event with a handler method
 * name string, which getMethodName hands back. The strings cannot be derived from the constant
 * names: HR_ZONE_CHANGED maps to "onHeartRateZoneChanged" and SESSION_RECOVERY to
 * "onRecoverSession". Renaming a constant therefore leaves its string unchanged, and changing a
 * string is a separate edit. No two constants share a string.
 */
package com.dradatro.android.events;

public enum EventMethod {
    /**
     * The first five strings name requests in the imperative (start, pause, resume, stop); most of
     * those after them name something that has already happened.
     */
    PRE_START_SESSION("onPreStartSession"),
    START_SESSION("onStartSession"),
    PAUSE_SESSION("onPauseSession"),
    RESUME_SESSION("onResumeSession"),
    STOP_SESSION("onStopSession"),

    SESSION_STARTED("onSessionStarted"),
    SESSION_PAUSED("onSessionPaused"),
    SESSION_RESUMED("onSessionResumed"),
    SESSION_COMPLETED("onSessionCompleted"),
    VIEW_SWITCHED("onViewSwitched"),
    SESSION_TIME_CHANGED("onSessionTimeChanged"),
    LAP_COMPLETED("onLapCompleted"),
    LOCATION_RECEIVED("onLocationReceived"),
    HEART_RATE_RECEIVED("onHeartRateReceived"),
    SPEED_RECEIVED("onSpeedReceived"),
    ALTITUDE_RECEIVED("onAltitudeReceived"),

    SENSOR_VALUE_RECEIVED("onSensorValueReceived"),
    SENSOR_AVAILABLE("onSensorAvailable"),
    RECEIVE_REMAINING_SENSOR_VALUES("onReceiveRemainingSensorValues"),
    REMAINING_SENSOR_VALUES_RECEIVED("onRemainingSensorValuesReceived"),
    SENSOR_CONFIGURATION_CHANGED("onSensorConfigurationChanged"),
    SENSOR_STATUS_CHANGED("onSensorStatusChanged"),
    SESSION_DISTANCE_CHANGED("onSessionDistanceChanged"),
    SESSION_DATA_RECEIVED("onSessionDataReceived"),
    SPLIT_ITEM_CHANGED("onSplitItemChanged"),
    ADD_GEOTAGGED_PHOTO("onAddGeoTaggedPhoto"),
    FREEZE_VIEWFLOW("onFreezeViewFlow"),

    MAP_TYPE_CHANGED("onMapTypeChanged"),
    MAP_LOCK_STATUS_CHANGED("onMapLockStatusChanged"),
    MAP_ALIGN_NORTH_STATUS_CHANGED("onMapAlignNorthStatusChanged"),
    MAP_TRACK_COLOR_CHANGED("onMapTrackColorChanged"),
    MAP_DISTANCE_MARKER_STATUS_CHANGED("onMapDistanceMarkerStatusChanged"),
    MAP_FIT_STATUS_CHANGED("onMapFitStatusChanged"),
    SESSION_RECOVERY("onRecoverSession"),
    EXIT_APPLICATION("onExitApplication"),
    INVALID_SESSION("onInvalidSession"),
    PLAY_PLAYLIST("onPlayPlaylist"),

    HR_ZONE_CHANGED("onHeartRateZoneChanged"),
    AUTO_PAUSE_EVENT("onAutoPauseReceived"),
    USE_ROUTE_EVENT("onUseRoute"),
    PLAY_POWER_SONG("onPlayPowerSong"),
    WORKOUT_INTERVAL_COMPLETION_CHANGED("onWorkoutIntervalCompletionChanged"),
    WORKOUT_INTERVAL_COUNTDOWN("onWorkoutIntervalCountdown"),
    WORKOUT_INTERVAL_STARTED("onWorkoutIntervalStarted"),
    WORKOUT_INTERVAL_PACE_INSTRUCTION("onWorkoutIntervalPaceInstructionChanged"),
    DETAIL_TRACE_LOADED("onDetailTraceLoaded"),
    SCHEDULE_SENSOR_OBSERVATION("onScheduleSensorObservation"),
    SESSION_COMPLETED_EXTERNAL("onSessionCompletedExternal"),
    SENSOR_DISCONNECTED("onSensorDisconnected"),
    SENSOR_CONNECTED("onSensorConnected");

    /**
     * Set once by the constructor and never reassigned in this enum.
     */
    private String methodName;

    EventMethod(String name) {
        this.methodName = name;
    }

    /**
     * Returns the exact string given in the constant's declaration, with no prefix or case change
     * added.
     */
    public final String getMethodName() {
        return methodName;
    }
}
