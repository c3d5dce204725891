/*
 * Checks when the after-session prompt rules fire by giving each rule a map of trigger states
 * keyed by counter id and reading back what evaluate returns. states pairs each id with a new
 * TriggerState whose count is set. firingCounts sweeps one counter from 0 to 30 and records the
 * counts at which a rule fires. The last test instead drives a real screen's task queue through a
 * leave-and-return cycle and advances the main looper to see which queued prompt runs. The rate
 * setting is a shared default, so the first test sets it back to true at its end.
 */
package com.dradatro.android.hints.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.taskqueue.Task;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** When the prompts after a session come up: rate the app, thank you, try auto-pause. */
@RunWith(RobolectricTestRunner.class)
public class AfterSessionPromptRulesTest {
    public static class Host extends BaseFragmentActivity {
    }

    /**
     * Builds one TriggerState per id with count counts[i]. ids and counts are read by the same
     * index, so counts must be at least as long as ids. A duplicate id keeps the last state put.
     */
    private static LongSparseArray<TriggerState> states(long[] ids, long[] counts) {
        LongSparseArray<TriggerState> states = new LongSparseArray<>();
        for (int i = 0; i < ids.length; i++) {
            TriggerState state = new TriggerState(0L);
            state.setCount(counts[i]);
            states.put(ids[i], state);
        }
        return states;
    }

    /**
     * Runs the single counter through 0..30 inclusive, 31 evaluations. Each uses a fresh map, so
     * no state carries over from an earlier count, and the result lists counts in rising order.
     */
    private static List<Integer> firingCounts(TriggerCondition rule, long sessionCountId) {
        List<Integer> fired = new ArrayList<>();
        for (int count = 0; count <= 30; count++) {
            if (rule.evaluate(states(new long[]{sessionCountId}, new long[]{count}))) {
                fired.add(count);
            }
        }
        return fired;
    }

    @Test
    public void rateUsAndThankYouTakeTurnsByTheSessionCountOfThisVersion() {
        Host host = Robolectric.buildActivity(Host.class).get();
        // The session counter id depends on the app's major version: a fixed base plus the major
        // version shifted left 16 bits. With major version 3 the id is the base plus 196608, and
        // the rules must read this same id to see the count.
        long sessionCountId = 33554434L + (PackageUtils.getMajorVersion(host) << 16);
        SettingsProvider.getDefaults().showRateDialog.set(true);

        // Within counts 0..30, rate-us fires at 1, 5, 11, 17 and 23 and thank-you only at 6, so
        // the two never fire at the same count.
        assertEquals(Arrays.asList(1, 5, 11, 17, 23), firingCounts(new RateUsRule(host, null), sessionCountId));
        assertEquals(Arrays.asList(6), firingCounts(new ThankYouDialogRule(host, null), sessionCountId));

        // a user who turned rating off is not asked again
        SettingsProvider.getDefaults().showRateDialog.set(false);
        assertTrue(firingCounts(new RateUsRule(host, null), sessionCountId).isEmpty());
        // Restores the shared default so later tests that read the setting see rating turned on.
        SettingsProvider.getDefaults().showRateDialog.set(true);
    }

    @Test
    public void autoPauseIsSuggestedAfterTenSessionsWithoutAnyPause() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TryAutoPauseRule rule = new TryAutoPauseRule(null, null, activity);
        // Two counters are read by the rule. In the firing case the first is 0 and the second is
        // 10; 9 is one short, and a first counter of 1 blocks the prompt even at 25.
        long[] ids = {134217755L, 385875968L};
        assertTrue(rule.evaluate(states(ids, new long[]{0, 10})));
        assertFalse(rule.evaluate(states(ids, new long[]{0, 9})));
        assertFalse(rule.evaluate(states(ids, new long[]{1, 25})));
    }

    /** A prompt in the screen's queue that shows after its delay and is closed at once. */
    private static Task prompt(final String name, final long delayMillis, final List<String> shown) {
        // The instance initializer sets the inherited delay before the queue sees the task. run
        // records the name and completes at once so the queue can move on. cancel does nothing, so
        // a dropped prompt never appears in shown.
        return new Task() {
            {
                delay = delayMillis;
            }

            @Override
            public void run(TaskQueue.Completion completion) {
                shown.add(name);
                completion.complete(true);
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Test
    public void afterLeavingWhileAPromptWaitedTheNextPromptStillShows() {
        // setup() takes the activity through create, start and resume, so its task queue is
        // running before anything is enqueued.
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
        List<String> shown = new ArrayList<>();
        screen.get().getTaskQueue().enqueue(prompt("rate us", 2000, shown));
        // the user leaves before the prompt is due and comes back; the waiting prompt is dropped
        screen.pause().stop().restart().start().resume();

        // The second prompt has no delay. Idling three seconds passes the first prompt's 2000 ms
        // delay, so had it survived the cycle, shown would hold both names.
        screen.get().getTaskQueue().enqueue(prompt("thank you", 0, shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("thank you"), shown);
    }
}
