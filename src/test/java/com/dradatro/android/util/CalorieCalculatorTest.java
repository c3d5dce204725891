/*
 * Checks CalorieCalculator's result for one hour over ten kilometres: the base figure when inputs
 * are missing, the extra for a big climb, and -1 when distance or duration is zero.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calories that a recorded session shows. */
@RunWith(RobolectricTestRunner.class)
public class CalorieCalculatorTest {
    private final CalorieCalculator calculator = CalorieCalculator.getInstance();

    @Test
    public void oneHourTenKilometresWithDefaultsForMissingValues() {
        // MET 19 and VO2max 40 stand in for the missing values: (166.7 m/min * 60 * 66.2 + 1600) / 49
        assertEquals(13543, calculator.calculateCalories(1, 10000, 3600000L, -32768, -300, -1));
    }

    @Test
    public void largeClimbAddsOneUnitPerMinute() {
        // The only change from the test above is a climb of 2000 instead of -32768, and over the
        // 60 minutes it adds exactly 60.
        assertEquals(13543 + 60, calculator.calculateCalories(1, 10000, 3600000L, 2000, -300, -1));
    }

    @Test
    public void noDistanceOrDurationIsInvalid() {
        assertEquals(-1, calculator.calculateCalories(1, 0, 3600000L, 0, 19, 40));
        assertEquals(-1, calculator.calculateCalories(1, 10000, 0L, 0, 19, 40));
    }
}
