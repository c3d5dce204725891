/*
 * Checks where UnitTextView places its three text parts by handing onDraw a Canvas subclass that
 * records the x of each drawText call instead of drawing. The first test only measures a detached
 * view before drawing it. The second attaches the view to an activity and changes the value after
 * the first layout, so the recorded positions and the view width show whether the view measured
 * itself again.
 */
package com.dradatro.android.common.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The description, value and unit line, drawn as the view measured it. */
@RunWith(RobolectricTestRunner.class)
public class UnitTextViewTest {

    @Test
    public void withoutAGravityTheDescriptionValueAndUnitFollowOneAnotherFromTheLeft() {
        // The application context is enough here because the view is never attached to a window.
        UnitTextView view = new UnitTextView(RuntimeEnvironment.getApplication());
        view.setDescription("Duration");
        view.setValue("42");
        view.setUnit("min");
        // Gives an exact width of 400 and at most 200 for height; onDraw is then called directly
        // with no layout pass in between.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));

        final List<Float> xs = new ArrayList<>();
        // Only drawText(String, float, float, Paint) is overridden, so any other drawing the view
        // does falls through to the plain Canvas.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
            }
        });
        // description, value and unit, in that order
        assertTrue(xs.toString(), xs.size() == 3 && xs.get(0) < xs.get(1) && xs.get(1) < xs.get(2));
    }

    @Test
    public void aLongerValueSetAfterLayoutMovesTheUnitPastIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnitTextView view = new UnitTextView(activity);
        view.setDescription("Distance");
        view.setValue("4");
        view.setUnit("km");
        activity.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();

        // Widens the value after the view has been laid out; idling the looper again lets the
        // relayout this asks for run before drawing.
        view.setValue("42.195");
        ShadowLooper.idleMainLooper();

        final List<Float> xs = new ArrayList<>();
        final List<Float> widths = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
                // Measuring with the paint the view drew with gives each part's drawn width.
                widths.add(paint.measureText(text));
            }
        });
        // the unit starts where the new value ends, and the view is wide enough for all three parts
        assertTrue(xs + " " + widths, xs.get(2) >= xs.get(1) + widths.get(1));
        // This only holds if the view measured itself again after the value changed, because it
        // was first sized for the shorter "4".
        assertTrue(view.getWidth() >= widths.get(0) + widths.get(1) + widths.get(2));
    }
}
