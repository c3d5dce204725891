/*
 * Builds a StackedBadgeLayout for a one-badge group inside a real activity, 200 px wide with a
 * wrap-content height, lets the main looper lay it out, and then checks where its first two
 * children, the badge and the title, ended up.
 */
package com.dradatro.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradatro.android.common.badge.model.Badge;
import com.dradatro.android.common.badge.model.BadgeGroup;
import com.dradatro.android.common.badge.model.BadgeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** A badge group stacked above its title. */
@RunWith(RobolectricTestRunner.class)
public class StackedBadgeLayoutTest {

    @Test
    public void withoutSizeAttributesTheFirstLayoutIsTallEnoughForTheBadgeAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StackedBadgeLayout layout = new StackedBadgeLayout(activity);
        layout.setBadgeGroup(new BadgeGroup(BadgeType.Normal,
                Collections.singletonList(new Badge("Marathon", "", false, 0)), 0, null));
        // The height is wrap-content, so the layout has to size itself from its children; a width
        // of 200 puts 80% of it at 0.8 × 200 = 160, the badge height that is expected.
        activity.setContentView(layout, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending measure and layout pass; before it, every child's size and position
        // would still read 0.
        ShadowLooper.idleMainLooper();

        View badge = layout.getChildAt(0);
        // Relies on the child order of badge first and title second.
        View title = layout.getChildAt(1);
        // the badge takes 80% of the width and sits inside the layout, right above the title
        assertEquals(160, badge.getHeight());
        assertTrue("badge top " + badge.getTop(), badge.getTop() >= 0);
        assertEquals(badge.getBottom(), title.getTop());
        // Uses >= rather than equality, so padding or spacing around the two children still
        // passes.
        assertTrue(layout.getHeight() >= badge.getHeight() + title.getHeight());
    }
}
