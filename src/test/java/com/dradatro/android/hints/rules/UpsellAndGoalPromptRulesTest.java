/*
 * Checks ProUpsellRule against a session counter swept from 0 to 12 with and without the licence.
 * Also checks GoalProgressRule against sport types 0 to 20 for a signed-in and a signed-out user.
 * The licence state lives in the shared project configuration and is forced with reflection, so
 * tearDown calls TestUser.checkLicence after each test.
 */
package com.dradatro.android.hints.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.TestUser;
import com.dradatro.android.StartRunner;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.data.bolt.SessionSummary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The prompts after a session that AfterSessionPromptRulesTest leaves out: the pro upsell and the goal progress. */
@RunWith(RobolectricTestRunner.class)
public class UpsellAndGoalPromptRulesTest {
    private final ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();


    @After
    public void tearDown() {
        TestUser.checkLicence();
    }

    /**
     * Each count gets a new map holding one TriggerState, so counts run 0..12 inclusive, 13
     * evaluations, and come back in rising order.
     */
    private static List<Integer> firingCounts(ProUpsellRule rule, long sessionCountId) {
        List<Integer> fired = new ArrayList<>();
        for (int count = 0; count <= 12; count++) {
            LongSparseArray<TriggerState> states = new LongSparseArray<>();
            TriggerState sessions = new TriggerState(0L);
            sessions.setCount(count);
            states.put(sessionCountId, sessions);
            if (rule.evaluate(states)) {
                fired.add(count);
            }
        }
        return fired;
    }

    @Test
    public void theProUpsellComesEveryThirdSessionOnlyToAnUnlicensedCopy() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Counter id is the fixed base plus the major version shifted left 16 bits, the same
        // derivation as the other rule tests.
        long sessionCountId = 33554434L + (PackageUtils.getMajorVersion(activity) << 16);
        ProUpsellRule rule = new ProUpsellRule(activity);
        TestUser.checkLicence();
        // Unlicensed, the upsell fires at 2, 5, 8 and 11: every third count starting at 2, within
        // 0..12.
        assertEquals(Arrays.asList(2, 5, 8, 11), firingCounts(rule, sessionCountId));

        // the test plays the licence server accepting the paid app
        ReflectionHelpers.setField(config, "enabled", true);
        // With "enabled" forced to true, no count in 0..12 fires.
        assertTrue(firingCounts(rule, sessionCountId).isEmpty());
    }

    @Test
    public void goalProgressIsShownToASignedInUserAfterARideOfAGoalSport() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        SessionSummary summary = new SessionSummary();
        GoalProgressRule rule = new GoalProgressRule(summary, activity);
        // The state map stays empty throughout, so here the result varies only with sign-in and
        // the summary's sport type.
        LongSparseArray<TriggerState> states = new LongSparseArray<>();
        StartRunner.signIn();
        List<Integer> fired = new ArrayList<>();
        for (int sportType = 0; sportType <= 20; sportType++) {
            summary.setSportType(sportType);
            if (rule.evaluate(states)) {
                fired.add(sportType);
            }
        }
        // Of sport types 0 to 20, only 1 and 14 fire for a signed-in user.
        assertEquals(Arrays.asList(1, 14), fired);

        StartRunner.signOut();
        summary.setSportType(1);
        // Once signed out, sport type 1, which fired above, no longer fires.
        assertFalse(rule.evaluate(states));
        rule.destroy();
    }
}
