/*
 * Checks InterstitialAdRule's evaluate against a session counter, the sessions stored through
 * LocalSessions and the "no ads" state of the shared project configuration. It then runs the rule
 * inside a hint TaskQueue and looks for the ad request in the log. The configuration is a single
 * instance taken from ApplicationStatus and is changed by reflection, so tearDown calls
 * TestUser.checkLicence after each test. The first test makes the same call before asserting that
 * no ads is locked.
 */
package com.dradatro.android.hints.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.LocalServer;
import com.dradatro.android.TestUser;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.behaviour.BehaviourRuleTask;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.contentProvider.LocalSessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The interstitial ad after a session: from the third session on, never while "no ads" is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdRuleTest {
    /**
     * Cast to DradatroConfiguration to reach isNoAdsFeatureUnlocked; the field behind it is
     * switched by reflection in the first test.
     */
    private final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();


    @After
    public void tearDown() {
        TestUser.checkLicence();
    }

    @Test
    public void anUnpaidCopyShowsTheAdFromTheThirdStoredSessionOnThePaidAppNever() {
        LocalSessions.setUp();
        TestUser.checkLicence();
        assertFalse(config.isNoAdsFeatureUnlocked());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        LongSparseArray<TriggerState> states = new LongSparseArray<>();
        TriggerState sessions = new TriggerState(0L);
        sessions.setCount(3);
        // Same version-dependent counter id as the other rule tests: a fixed base plus the major
        // version shifted left 16 bits.
        states.put(33554434L + (PackageUtils.getMajorVersion(activity) << 16), sessions);
        InterstitialAdRule rule = new InterstitialAdRule(activity, true);

        // the counter alone is not enough: the user must have three sessions stored
        LocalSessions.insert(4, Calendar.getInstance(), 10_000, 3_600_000);
        LocalSessions.insert(4, Calendar.getInstance(), 10_000, 3_600_000);
        assertFalse(rule.evaluate(states));
        LocalSessions.insert(4, Calendar.getInstance(), 10_000, 3_600_000);
        assertTrue(rule.evaluate(states));
        // With three stored sessions, a count of 2 is again too low, so both the counter and the
        // stored sessions must reach three.
        sessions.setCount(2);
        assertFalse(rule.evaluate(states));

        // the test plays the licence server accepting the paid app: its "no ads" holds
        sessions.setCount(3);
        // Sets the private field "enabled" directly. After that, isNoAdsFeatureUnlocked is true
        // and the rule stays off even with count 3 and three stored sessions.
        ReflectionHelpers.setField(config, "enabled", true);
        assertTrue(config.isNoAdsFeatureUnlocked());
        assertFalse(rule.evaluate(states));
    }

    @Test
    public void theAdAfterASessionIsRequestedAndWithoutAnAdTheHintQueueGoesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The queue posts its work on the main looper; it starts only once setActive(true) follows
        // the enqueue.
        TaskQueue hints = new TaskQueue(new Handler(Looper.getMainLooper()));
        hints.enqueue(new BehaviourRuleTask(new InterstitialAdRule(activity, true)));
        hints.setActive(true);
        // LocalServer.await polls until the queue has no current task, which shows the rule's task
        // completed even though no ad was shown.
        assertTrue(LocalServer.await(() -> hints.getCurrent() == null));
        // the ads stand-in logs each request it answers with "no fill"
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.contains("interstitial YOUR_AFTER_SESSION_AD_UNIT_ID")));
    }
}
