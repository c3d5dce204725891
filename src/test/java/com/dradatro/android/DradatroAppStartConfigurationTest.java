package com.dradatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.fragments.GoProFragment;
import com.dradatro.android.hints.rules.CrossSellingRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Go Pro and cross-promotion: the paid app promotes no pro version of itself and no sister apps. */
@RunWith(RobolectricTestRunner.class)
public class DradatroAppStartConfigurationTest {

    @Test
    public void theLicensedProAppShowsNoGoProPromoButAnUnlicensedCopyDoes() {
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        assertTrue(config.isPro());
        assertEquals(Collections.<String>emptyList(), config.getAppStartConfiguration().getPromoItems());

        // the licence check refuses this copy: the pro features and the promo-free start go with it
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(config.isPro());
        assertEquals(Collections.singletonList(GoProFragment.class.getName()), config.getAppStartConfiguration().getPromoItems());
    }

    @Test
    public void noSisterAppIsCrossSoldAfterASession() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CrossSellingRule rule = new CrossSellingRule(activity);
        LongSparseArray<TriggerState> states = new LongSparseArray<>();
        TriggerState sessions = new TriggerState(0L);
        TriggerState skips = new TriggerState(0L);
        states.put(33554434L + (PackageUtils.getMajorVersion(activity) << 16), sessions);
        states.put(16777219L, skips);
        for (int count = 0; count <= 30; count++) {
            sessions.setCount(count);
            assertFalse(rule.evaluate(states));
        }
    }
}
