package com.dradatro.android.ui.charting.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The readings a session graph draws: a lone reading far off the others is left out. */
@RunWith(RobolectricTestRunner.class)
public class OutlierFilterTest {

    @Test
    public void aDropoutFarBelowTheOtherReadingsIsLeftOut() {
        // altitudes of 400 to 410 m, and one reading of 0 m in the middle of the ride
        List<PointF> altitudes = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            altitudes.add(new PointF(i, 400 + i));
        }
        altitudes.add(new PointF(5.5f, 0));

        List<PointF> drawn = new OutlierFilter().filter(altitudes);
        assertEquals(11, drawn.size());
        for (PointF point : drawn) {
            assertTrue(point.y >= 400);
        }
    }
}
