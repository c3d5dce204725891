package com.dradatro.android.util.upsell;

/**
 * The paid features an upsell screen can describe. The constant names are stored in bundles
 * (name()/valueOf), so they must not be renamed.
 */
public enum PremiumFeature {
    advancedSplitTable,
    advancedStatistics,
    autopause,
    coloredTraces,
    distanceDurationGoals,
    historyFilter,
    hrMeasurement,
    hydration,
    intervalTraining,
    moreActivityValues,
    noAds,
    powersong,
    routes,
    smartwatchConnect,
    targetPaceWorkout,
    ghostRun,
    voiceCoach,
    calorieWorkouts,
    cadence,
    gradient,
    targetSpeedWorkout
}
