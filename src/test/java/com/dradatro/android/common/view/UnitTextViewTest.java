package com.dradatro.android.common.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The description, value and unit line, drawn as the view measured it. */
@RunWith(RobolectricTestRunner.class)
public class UnitTextViewTest {

    @Test
    public void withoutAGravityTheDescriptionValueAndUnitFollowOneAnotherFromTheLeft() {
        UnitTextView view = new UnitTextView(RuntimeEnvironment.getApplication());
        view.setDescription("Duration");
        view.setValue("42");
        view.setUnit("min");
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));

        final List<Float> xs = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
            }
        });
        // description, value and unit, in that order
        assertTrue(xs.toString(), xs.size() == 3 && xs.get(0) < xs.get(1) && xs.get(1) < xs.get(2));
    }
}
