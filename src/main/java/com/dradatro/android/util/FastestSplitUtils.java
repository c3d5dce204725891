/*
 * Finds the fastest time a session covered each standard distance, from 1 km up to the marathon,
 * limited to the distances that apply to its sport code. For tracked sessions SplitsCalculator
 * cuts the GPS data into evenly spaced splits, findBestSplit slides a window over them for the
 * shortest duration, and getSplitTimestamp turns the window start into a GPS timestamp. Manual
 * sessions are scaled from their average pace instead. Candidates faster than the sport's speed
 * limit are dropped, and -1 marks a distance with no result.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.binding.FocusArrayListObservable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class FastestSplitUtils {
    /**
     * fastestLabels, splitDistances and splitEnabled are parallel arrays indexed 0 to 9, and the
     * sportIndices arrays hold indexes into them.
     */
    public static final String[] fastestLabels;
    private static final int[] sportIndicesCompact;
    private static final int[] sportIndicesMixed;
    private static final int[] sportIndicesRoad;
    private static final int[] splitDistances;
    private static final boolean[] splitEnabled;

    private static class SplitCandidate {
        public int duration;
        public int index;

        public SplitCandidate(int duration, int index) {
            this.duration = duration;
            this.index = index;
        }
    }

    /**
     * times and timestamps are parallel to the index array passed in; -1 in both means no
     * qualifying split was found.
     */
    public static class SplitResults {
        public int[] sportTypes;
        public int[] times;
        public long[] timestamps;

        public SplitResults(int[] sportTypes) {
            this.sportTypes = sportTypes;
            this.times = new int[sportTypes.length];
            this.timestamps = new long[sportTypes.length];
            for (int i = 0; i < sportTypes.length; i++) {
                this.times[i] = -1;
                this.timestamps[i] = -1;
            }
        }
    }

    static {
        fastestLabels = new String[]{"fastest_km", "fastest_mi", "fastest_3_mi", "fastest_5_km", "fastest_10_km", "fastest_20_km", "fastest_50_km", "fastest_100_km", "fastest_half_marathon", "fastest_marathon"};
        splitDistances = new int[]{1000, 1610, 4830, 5000, 10000, 20000, 50000, 100000, 21100, 42200};
        // true selects the 100 step splits and false the 161 step ones. Each target is an exact
        // multiple of its step, such as 1610 = 10 × 161 and 21100 = 211 × 100, which findBestSplit
        // needs because it matches span lengths exactly.
        splitEnabled = new boolean[]{true, false, false, true, true, true, true, true, true, true};
        sportIndicesRoad = new int[]{0, 1, 2, 3, 4, 8, 9};
        sportIndicesMixed = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        sportIndicesCompact = new int[]{0, 1, 2, 3, 4};
    }

    /**
     * Known codes return the shared static arrays, so callers must not modify them, and any other
     * code returns a new empty array, meaning no splits. These seven codes are exactly the ones
     * getSportFactor gives a limit for.
     */
    public static int[] getSplitIndices(int sportType) {
        switch (sportType) {
            case 3:
            case 4:
            case 22:
            case 36:
                return sportIndicesMixed;
            case 1:
                return sportIndicesRoad;
            case 7:
            case 19:
                return sportIndicesCompact;
            default:
                return new int[0];
        }
    }

    public static SplitResults calculateFastestSplits(Context context, CurrentSessionModel currentSession) {
        return calculateFastestSplits(context, ContentProviderDataManager.getInstance(context).getBufferedGpsData(), currentSession.distance.get().intValue(), currentSession.duration.get().intValue(), currentSession.sportType.get().intValue());
    }

    /**
     * Builds two split sets over the same GPS data, one every 100 and one every 161. For each
     * applicable distance index it picks the set through splitEnabled, finds the fastest window
     * under the sport's speed limit and resolves the window start to a timestamp.
     */
    public static SplitResults calculateFastestSplits(Context context, List<SessionGpsData> gpsData, int distance, int duration, int sportType) {
        SplitsManager splitManagerMeters = new SplitsManager(false);
        SplitsManager splitManagerKilometers = new SplitsManager(false);
        SplitsCalculator.createSplits(splitManagerMeters, gpsData, 100.0f, 0.0f, sportType);
        SplitsCalculator.createSplits(splitManagerKilometers, gpsData, 161.0f, 0.0f, sportType);
        float minSpeed = getSportFactor(sportType);
        int[] sportDistanceIndices = getSplitIndices(sportType);
        SplitResults splitResults = new SplitResults(sportDistanceIndices);
        for (int i = 0; i < sportDistanceIndices.length; i++) {
            SplitCandidate candidate = findBestSplit(splitEnabled[sportDistanceIndices[i]] ? splitManagerMeters.distanceSplits : splitManagerKilometers.distanceSplits, distance, duration, splitDistances[sportDistanceIndices[i]], minSpeed);
            splitResults.times[i] = candidate.duration;
            splitResults.timestamps[i] = getSplitTimestamp(gpsData, candidate.index);
        }
        return splitResults;
    }

    /**
     * Assumes even pace: duration divided by distance, kept to 12 decimal places, is multiplied by
     * each target and truncated. Example: 10000 m in 3000000 ms gives 300 per metre, so 5 km
     * scores 1500000, 10 km scores 3000000 and 20 km stays -1. A 9950 m session would instead
     * score its whole duration for 10 km, since it is within one percent. Filled entries get
     * timestamp 0, and a zero distance makes the division throw, which returns all -1.
     */
    public static SplitResults calculateManualSplits(ManualSessionData manualSessionData) {
        int[] sportDistanceIndices = getSplitIndices(manualSessionData.getSportType());
        SplitResults splitResults = new SplitResults(sportDistanceIndices);
        int distance = (int) manualSessionData.getDistance();
        int duration = (int) manualSessionData.getDuration();
        BigDecimal duration1km;
        try {
            duration1km = new BigDecimal(manualSessionData.getDuration()).divide(new BigDecimal(manualSessionData.getDistance()), 12, RoundingMode.HALF_UP);
            // If the whole session is faster than the sport's limit, no distance gets a time.
            if (isPaceWithinLimit((int) manualSessionData.getDistance(), (int) manualSessionData.getDuration(), getSportFactor(manualSessionData.getSportType()))) {
                for (int i = 0; i < sportDistanceIndices.length; i++) {
                    if (distance >= splitDistances[sportDistanceIndices[i]]) {
                        splitResults.times[i] = duration1km.multiply(new BigDecimal(splitDistances[sportDistanceIndices[i]])).setScale(0, RoundingMode.DOWN).intValue();
                        splitResults.timestamps[i] = 0;
                    } else if (isWithinTolerance(distance, splitDistances[sportDistanceIndices[i]])) {
                        splitResults.times[i] = duration;
                        splitResults.timestamps[i] = 0;
                    }
                }
            }
            return splitResults;
        } catch (ArithmeticException e) {
            return splitResults;
        }
    }

    /**
     * Sliding window over cumulative splits. currentSplitIndex is the split just before the window
     * start, with -1 meaning session start, and it advances by one whenever the span from it to
     * split i exceeds the target. On an exact match the window time is overallDuration at i minus
     * that at the start, and the smallest time passing the pace check wins. indexInSplit keeps the
     * start's overallDuration, a run time later given to getSplitTimestamp. Example with 100 steps
     * and 1000: split 9 at 1000 measures from session start, and split 10 at 1100 moves the start
     * to split 0 at 100.
     */
    private static SplitCandidate findBestSplit(FocusArrayListObservable<SplitItem> splits, int sessionDistance, int sessionRunTime, int distance, float maxMinPace) {
        int bestRunTime = -1;
        int indexInSplit = -1;
        int currentRunTimeInSplit;
        // A session shorter than the target can still count as a whole when it is within one
        // percent and its pace passes; otherwise the result is duration -1 with index -1.
        if (sessionDistance < distance) {
            // -2 marks the whole session as the split
            if (isWithinTolerance(sessionDistance, distance) && isPaceWithinLimit(sessionDistance, sessionRunTime, maxMinPace)) {
                return new SplitCandidate(sessionRunTime, -2);
            }
            return new SplitCandidate(-1, -1);
        }
        int splitsCount = splits.size();
        int currentSplitIndex = -1;
        int currentDistanceInSplit = -1;
        int i = 0;
        while (i < splitsCount) {
            if (currentSplitIndex >= 0) {
                currentRunTimeInSplit = splits.get(currentSplitIndex).overallDistance;
            } else {
                currentRunTimeInSplit = 0;
            }
            if (splits.get(i).overallDistance - currentRunTimeInSplit > distance) {
                currentSplitIndex = currentSplitIndex + 1;
                currentRunTimeInSplit = splits.get(currentSplitIndex).overallDistance;
            }
            if (splits.get(i).overallDistance - currentRunTimeInSplit == distance) {
                if (currentSplitIndex >= 0) {
                    currentDistanceInSplit = splits.get(currentSplitIndex).overallDuration;
                } else {
                    currentDistanceInSplit = 0;
                }
                currentRunTimeInSplit = splits.get(i).overallDuration - currentDistanceInSplit;
                if ((currentRunTimeInSplit < bestRunTime || bestRunTime == -1) && isPaceWithinLimit(distance, currentRunTimeInSplit, maxMinPace)) {
                    bestRunTime = currentRunTimeInSplit;
                    indexInSplit = currentDistanceInSplit;
                }
            }
            i++;
        }
        return new SplitCandidate(bestRunTime, indexInSplit);
    }

    // true if distance differs from testDistance by at most one percent
    private static boolean isWithinTolerance(int distance, int testDistance) {
        // Example: a 42200 target allows a difference of up to 422 either side; the product is a
        // float, so the comparison is done in float.
        return Math.abs(distance - testDistance) <= testDistance * 0.01f;
    }

    /**
     * A value of -1, null data or empty data gives -1. The -2 marker gives 0, but it is checked
     * after the empty test, so -2 with no data also gives -1. A value of 0 gives the first point's
     * timestamp. Otherwise the result is the timestamp of point i for the first i whose next point
     * has a run time above runTime, or -1 if no such point exists.
     */
    private static long getSplitTimestamp(List<SessionGpsData> gpsData, int runTime) {
        if (runTime == -1 || gpsData == null || gpsData.isEmpty()) {
            return -1;
        }
        if (runTime == -2) {
            return 0;
        }
        if (runTime == 0) {
            return gpsData.get(0).getSystemTimestamp();
        }
        int dataSize = gpsData.size();
        int i = 0;
        while (i < dataSize - 1) {
            if (gpsData.get(i + 1).getRunTime() > runTime) {
                return gpsData.get(i).getSystemTimestamp();
            }
            i++;
        }
        return -1;
    }

    // speed in km/h must stay below the sport's limit; a negative limit means no limit
    private static boolean isPaceWithinLimit(int affectedDistance, float sessionRunTime, float maxMinPace) {
        // Speed is in km/h from metres and milliseconds: 1000 m in 180000 ms is 1 / 0.05 = 20
        // km/h. A zero run time gives infinity, or NaN with zero distance, and either fails any
        // positive limit; a negative limit accepts everything.
        float minPace = ((float) affectedDistance) / 1000.0f;
        if (minPace / (sessionRunTime / 3600000.0f) < maxMinPace || maxMinPace < 0.0f) {
            return true;
        }
        return false;
    }

    /**
     * Codes without a case get -1, which turns the pace check off.
     */
    private static float getSportFactor(int sportType) {
        switch (sportType) {
            case 1:
                return 24.648401f;
            case 3:
                return 66.156f;
            case 4:
                return 56.492f;
            case 7:
                return 7.2784f;
            case 19:
                return 8.0976f;
            case 22:
                return 89.332f;
            case 36:
                return 41.916f;
            default:
                return -1.0f;
        }
    }
}
