package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.user.UserSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splits of a finished session as its detail screen builds them: 100 m pieces, grouped to whole kilometres for the table. */
@RunWith(RobolectricTestRunner.class)
public class SessionSplitsTest {

    private static final long T0 = 1_460_000_000_000L;

    /** A ride at a steady 5 m/s, one point a second, over the given distance. */
    private static List<SessionGpsData> steadyRide(int metres) {
        List<SessionGpsData> trace = new ArrayList<>();
        for (int s = 0; s <= metres / 5; s++) {
            trace.add(new SessionGpsData(15.4f + s * 0.0000657f, 47.0f, 400f, 5, s * 1000, s * 5f, T0 + s * 1000L, T0 + s * 1000L, 5f, 0f, 0f, 1L));
        }
        return trace;
    }

    @Test
    public void detailSplitsAreGroupedIntoKilometres() {
        UserSettings2.getInstance().unitSystem.set(1);
        SplitsManager splits = new SplitsManager(false);
        SplitsCalculator.createSplits(splits, steadyRide(2_300), 100f, 10_000f, null, null, null, null, 4, false);

        assertEquals(23, splits.distanceSplits.size());
        assertEquals(20_000L, splits.distanceSplits.get(10).duration);
        // the time splits: one every 10 s over 460 s
        assertEquals(46, splits.durationSplits.size());

        splits.setMode(0);
        splits.groupSplits(1000f);
        List<SplitItem> km = splits.displayedDistanceSplits;
        assertEquals(3, km.size());
        assertEquals(200_000L, km.get(0).duration);
        assertEquals(2_000, km.get(1).overallDistance);
        // the last 300 m are shown but take no part in fastest and slowest
        assertTrue(km.get(1).isMinMaxValid);
        assertFalse(km.get(2).isMinMaxValid);
    }

    @Test
    public void theLastReportedSplitKeepsTheDistanceShortOfTheNextOne() {
        UserSettings2.getInstance().unitSystem.set(1);
        // 100 m pieces reported every 500 m, as a synced session's splits are built: the ride
        // ends 320 m after the second report, and then exactly on a piece's end
        for (int metres : new int[] {1_320, 1_300}) {
            SplitsManager splits = new SplitsManager(false);
            DistanceSplitTracker tracker = new DistanceSplitTracker(splits, 100f, 500f, 4);
            List<SessionGpsData> ride = steadyRide(metres);
            for (int i = 0; i < ride.size(); i++) {
                tracker.splitForGpsData(ride.get(i), 0, i == ride.size() - 1);
            }

            assertEquals(3, splits.distanceSplits.size());
            SplitItem last = splits.distanceSplits.get(2);
            assertEquals(300, last.splitdistance);
            assertEquals(1_300, last.overallDistance);
            assertEquals(60_000L, last.duration);
        }
    }

    @Test
    public void mergedSplitsAverageOnlyRealReadings() {
        SplitItem a = new SplitItem();
        a.splitdistance = 100;
        a.duration = 20_000;
        a.heartRate = 140;
        a.elevationGain = 3;
        SplitItem b = new SplitItem();
        b.splitdistance = 100;
        b.duration = 22_000;
        b.heartRate = 0;   // no reading in this piece
        b.elevationGain = 2;
        b.overallDistance = 200;
        SplitItem merged = SplitsCalculator.mergeSplits(1000f, Arrays.asList(a, b), null, false);
        assertEquals(140, merged.heartRate);
        assertEquals(42_000L, merged.duration);
        assertEquals(5f, merged.elevationGain, 0f);
        assertEquals(200, merged.overallDistance);
        assertEquals(null, SplitsCalculator.mergeSplits(1000f, new ArrayList<SplitItem>(), null, false));

        // a split length equal to the raw piece shows the raw pieces; nothing recorded, nothing shown
        SplitsManager empty = new SplitsManager(false);
        empty.setMode(0);
        empty.groupSplits(1000f);
        assertEquals(0, empty.displayedDistanceSplits.size());
    }
}
