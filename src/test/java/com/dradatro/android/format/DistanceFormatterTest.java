/*
 * Sets the unit-system value on the UserSettings2 instance and checks that DistanceFormatter
 * renders the same 3000 m as "3.00 km" for value 1 and as "1.86 mi" for value 2. The second result
 * is 3000 / 1609.344 ≈ 1.864, rounded to two digits. tearDown puts value 1 back for later tests.
 */
package com.dradatro.android.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Distances are formatted in the user's unit system, which the running Application hands the formatters. */
@RunWith(RobolectricTestRunner.class)
public class DistanceFormatterTest {

    @After
    public void tearDown() {
        UserSettings2.getInstance().unitSystem.set(1);
    }

    @Test
    public void distanceFollowsTheUsersUnitSystem() {
        Context context = RuntimeEnvironment.getApplication();
        UserSettings2.getInstance().unitSystem.set(1);
        assertEquals("3.00 km", DistanceFormatter.formatDistanceWithUnit(3000f, FractionDigitsMode.TWO, context));
        UserSettings2.getInstance().unitSystem.set(2);
        assertEquals("1.86 mi", DistanceFormatter.formatDistanceWithUnit(3000f, FractionDigitsMode.TWO, context));
    }
}
