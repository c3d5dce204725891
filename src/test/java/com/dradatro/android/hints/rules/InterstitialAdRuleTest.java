package com.dradatro.android.hints.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.user.UserSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial ad after a session: never while the paid app's no-ads feature holds. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdRuleTest {

    @Test
    public void theLicensedProAppShowsNoAdsAnUnlicensedCopyDoesAfterThreeSessions() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".contentProvider.SQLite";
        if (app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, authority);
        }
        UserSettings2.getInstance().userId.set(12L);
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("userId", 12L);
            values.put("sportType", 4);
            values.put("startTime", 1_700_000_000_000L + i);
            app.getContentResolver().insert(DradatroContentProvider.sessionsUri, values);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        LongSparseArray<TriggerState> states = new LongSparseArray<>();
        TriggerState sessions = new TriggerState(0L);
        sessions.setCount(3);
        states.put(33554434L + (PackageUtils.getMajorVersion(activity) << 16), sessions);
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        InterstitialAdRule rule = new InterstitialAdRule(activity, true);

        // the licence check has not answered yet: the paid app's features, no-ads among them, hold
        assertTrue(config.isNoAdsFeatureUnlocked());
        assertFalse(rule.evaluate(states));

        // the store refuses the licence: this copy is not paid for, so the ad comes after the third session
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(config.isNoAdsFeatureUnlocked());
        assertTrue(rule.evaluate(states));
        sessions.setCount(2);
        assertFalse(rule.evaluate(states));
    }
}
