/*
 * Estimates a calorie figure for one activity from distance, duration, elevation gain, MET value
 * and VO2 max. calculateCalories rejects input that is too short or has no distance, replaces
 * sentinel inputs with defaults and clamps VO2 max. computeCalories then lets applySportParams
 * override MET and VO2 by sport ID before applying a speed-based formula. getInstance lazily
 * creates one shared object, and that object keeps no per-call state.
 */
package com.dradatro.android.util;

import java.util.Arrays;
import java.util.List;

public class CalorieCalculator {
    private static CalorieCalculator instance;
    /**
     * The ID lists are checked in the order used by applySportParams, so the first list containing
     * an ID decides its parameters, and IDs in no list take the default branch.
     */
    private final static List<Integer> highIntensitySportIds = Arrays.asList(14, 15, 16, 46, 25, 26, 27, 28, 31, 34, 73, 74, 70, 51, 69, 11);
    private final static List<Integer> moderateSportIds = Arrays.asList(72, 45, 38, 23, 35, 17, 52, 5);
    private final static List<Integer> vigorousSportIds = Arrays.asList(18, 50);
    private final static List<Integer> lightSportIds = Arrays.asList(54, 71);
    private final static List<Integer> lowSportIds = Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10, 13, 2, 20, 21, 22, 24, 29, 30, 32, 33, 36, 37, 42, 44, 43, 47, 48, 53, 55, 60, 61, 58, 67, 68, 75, 76);

    public static CalorieCalculator getInstance() {
        if (instance == null) {
            instance = new CalorieCalculator();
        }
        return instance;
    }

    public int calculateCalories(int sportType, int distanceInMeters, long durationInMillis, int elevationGainInMeters, float metValue, int vo2Max) {
        // Requiring at least 1000 ms keeps the whole-second duration used in computeCalories above
        // zero.
        if (durationInMillis < 1000L || distanceInMeters <= 0) {
            // Invalid params; return invalid value
            return -1;
        }

        // Each input is compared with its own sentinel: -32768 elevation becomes 0, -300 MET
        // becomes 19 and -1 VO2 max becomes 40.
        boolean validElevationGain = (elevationGainInMeters != -32768);
        boolean validMetValue = (metValue != -300);
        boolean validVo2Max = (vo2Max != -1);

        if (!validElevationGain) {
            elevationGainInMeters = 0;
        }

        if (!validMetValue) {
            metValue = 19;
        }

        if (!validVo2Max) {
            vo2Max = 40;
        }

        // For example, 150 becomes 100, though applySportParams may still replace the value.
        if (vo2Max < 3) {
            vo2Max = 3;
        } else if (vo2Max > 100) {
            vo2Max = 100;
        }


        return computeCalories(sportType, distanceInMeters, durationInMillis,
                elevationGainInMeters, metValue, vo2Max);

    }

    /**
     * Example: 2000 m in 600000 ms with MET 19 and VO2 max 40 gives 10 minutes and 200 m per
     * minute, so ms = 66.2. value = (200·60·66.2 + 1600) / 49 ≈ 16244.9, and 16244.9 · 10/60 ≈
     * 2707.5, which rounds to 2707.
     */
    private int computeCalories(int sportType, float distance, long durationInMillis, float elevationGainInMeters, float metValue, float vo2Max) {
        CalorieParams calorieParams = new CalorieParams(metValue, vo2Max);
        applySportParams(sportType, calorieParams);

        // Duration in minutes, taken from whole seconds
        float durationMinutes = ((durationInMillis / 1000L) / 60f);

        // distance per minute
        float speedPerMinute = (distance / durationMinutes);
        float ms = 1.8f * calorieParams.metValue;

        ms = ms + 32;

        float value = ((speedPerMinute * 60f * ms)
                + ((calorieParams.vO2Max * calorieParams.vO2Max)));

        value = (value / 49f);
        float caloriesBurnedPerWeight = (value * (durationMinutes / 60f));

        // Gains below 2000 m leave the result unchanged; from 2000 m up, one unit per minute of
        // duration is added.
        if (elevationGainInMeters >= 2000) {
            caloriesBurnedPerWeight += durationMinutes;
        }
        // return rounded result 100.x -> 100, 100.5 -> 101
        return Math.round(caloriesBurnedPerWeight);
    }

    private void applySportParams(int sportType, CalorieParams calorieParams) {
        if (highIntensitySportIds.contains(sportType)) {

            calorieParams.metValue = 19;
            calorieParams.vO2Max = 40;

        } else if (moderateSportIds.contains(sportType)) {

            // A MET below 19 is raised to 19 with VO2 max 40, but caller values are kept when MET
            // is at least 19.
            if (calorieParams.metValue < 19) {
                calorieParams.metValue = 19;
                calorieParams.vO2Max = 40f;
            }

        } else if (vigorousSportIds.contains(sportType)) {

            calorieParams.metValue = 26;
            calorieParams.vO2Max = 65;

        } else if (lightSportIds.contains(sportType)) {

            calorieParams.metValue = 10;
            calorieParams.vO2Max = 55;

        } else if (lowSportIds.contains(sportType)) {

            // Low sports keep the caller's VO2 max and only floor MET at -15.
            if (calorieParams.metValue < -15) {
                calorieParams.metValue = -15;
            }

        } else {

            if (calorieParams.metValue < 19) {
                calorieParams.metValue = 19;
                calorieParams.vO2Max = 40f;
            }

        }
    }

    private class CalorieParams {
        // MET Value: The activity level factor
        public float metValue;

        // VO2Max : The user's VO2 max
        public float vO2Max;

        private CalorieParams(float metValue, float vO2Max) {
            this.metValue = metValue;
            this.vO2Max = vO2Max;
        }
    }
}
