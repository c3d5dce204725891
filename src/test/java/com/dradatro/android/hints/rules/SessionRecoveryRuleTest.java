/*
 * Tests SessionRecoveryRule end to end. crashedSession inserts an incomplete session row,
 * openSessionScreen opens NavigatorActivity, and recoveryDialog polls until the dialog tagged
 * "recovery" is shown. The test registers itself on the default EventBus so each StartSessionEvent
 * lands in starts. tearDown waits for background tasks, unregisters and clears the recording flag
 * so the next test begins with no recording session. click idles the main looper after each press
 * so the dialog's response has run before asserting, and the second test also calls
 * evaluateInternally directly to see which rows the rule offers.
 */
package com.dradatro.android.hints.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.LongSparseArray;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.common.taskqueue.Task;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.fragments.CustomMessageDialogFragment;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.settings.SettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * After a crash the session screen finds the unfinished session and asks whether to resume it and
 * whether the time since the crash counts as running time.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRecoveryRuleTest {

    private static final long MINUTE = 60 * 1000L;

    /**
     * Filled by onEvent from the bus; tests read it to see whether, and with which recovery
     * settings, a session was started.
     */
    private final List<StartSessionEvent> starts = new ArrayList<>();

    @Subscribe
    public void onEvent(StartSessionEvent event) {
        starts.add(event);
    }

    @After
    public void tearDown() throws InterruptedException {
        NavigatorActivityTest.awaitBackgroundTasks();
        EventBus.getDefault().unregister(this);
        CurrentSessionModel.getInstance().setRecording(false);
    }

    /** A session the crash left unfinished: its row is not complete, it ran 30 minutes and ended 90 minutes ago. */
    private static int crashedSession(int runtime) {
        // Times are relative to the current clock: start 120 minutes ago, end 90 minutes ago. The
        // runtime comes from the caller, and 0 gives a row that never ran. Integer.parseInt throws
        // NumberFormatException unless the text of the Uri returned by insert is a plain number,
        // which is taken as the row id.
        Application app = LocalSessions.setUp();
        StartRunner.signIn();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("userId", LocalSessions.USER_ID);
        values.put("sportType", 1);
        values.put("runtime", runtime);
        values.put("startTime", now - 120 * MINUTE);
        values.put("endTime", now - 90 * MINUTE);
        values.put("isComplete", 0);
        return Integer.parseInt(app.getContentResolver().insert(DradatroContentProvider.sessionsUri, values).toString());
    }

    /** The main screen on the session item, as the app opens after the crash. */
    private NavigatorActivity openSessionScreen() {
        SettingsManager.getGeneralSettings().hintsDisabled.set(false);
        // Registered before the activity is built, so a StartSessionEvent posted while the screen
        // opens is recorded too.
        EventBus.getDefault().register(this);
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(LocalSessions.setUp(), 101)).setup().get();
        idle();
        // getNextStartedService removes the intent it returns, so this empty loop drains every
        // service started while the screen opened. Later checks then see only services started by
        // answering the dialog.
        while (shadowOf(navigator.getApplication()).getNextStartedService() != null) {
        }
        return navigator;
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The recovery question, once the screen's rules (evaluated on a background task that waits
     * for the screen to start) have queued and shown it; null if none comes within five seconds.
     */
    private static AlertDialog recoveryDialog(NavigatorActivity navigator) throws InterruptedException {
        // Each round is a one-second looper idle plus a 50 ms sleep; the sleep gives the
        // background task time to post its result before the next idle. The fragment can exist
        // before its dialog, so both are checked, and the extra idle lets the dialog finish
        // showing.
        for (int wait = 0; wait < 100; wait++) {
            idle();
            CustomMessageDialogFragment fragment = (CustomMessageDialogFragment) navigator.getSupportFragmentManager().findFragmentByTag("recovery");
            if (fragment != null && fragment.getDialog() != null) {
                idle();
                return (AlertDialog) fragment.getDialog();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        // performClick runs the button's handler, and the idle afterwards runs whatever that
        // handler posted to the main looper.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void resumingTheCrashedSessionRestartsItWithTheGapCounted() throws Exception {
        // 30 * (int) MINUTE is 1,800,000 ms. The cast keeps the product an int, matching the
        // runtime parameter.
        int sessionId = crashedSession(30 * (int) MINUTE);
        NavigatorActivity navigator = openSessionScreen();

        AlertDialog dialog = recoveryDialog(navigator);
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // second question on the same dialog: count the 90 minutes since the crash?
        String question = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        // The gap from the end time 90 minutes ago to now is shown with hours and minutes, so the
        // text contains "1:30:". Passing question as the message prints the actual text if the
        // check fails.
        assertTrue(question, question.contains("1:30:"));
        // The first answer only moves to the second question; no session is started yet.
        assertTrue(starts.isEmpty());
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // openSessionScreen drained earlier services, so the next one is the service started by
        // the second answer.
        Intent service = shadowOf(navigator.getApplication()).getNextStartedService();
        assertEquals(DradatroService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, starts.size());
        StartSessionEvent start = starts.get(0);
        assertTrue(start.isRecovery());
        assertEquals(sessionId, start.getRecoverySessionId());
        // The positive second answer is what sets useTimeAsRunTime, and the session started is the
        // crashed row's id.
        assertTrue(start.useTimeAsRunTime());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeclinedSessionIsStoredAsFinishedAndNotOfferedAgain() throws Exception {
        int sessionId = crashedSession(30 * (int) MINUTE);
        NavigatorActivity navigator = openSessionScreen();
        AlertDialog dialog = recoveryDialog(navigator);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Declining starts no service and posts no start event, and the row is rewritten as
        // complete.
        assertNull(shadowOf(navigator.getApplication()).getNextStartedService());
        assertTrue(starts.isEmpty());
        Cursor row = navigator.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[]{"isComplete"},
                "_ID=?", new String[]{String.valueOf(sessionId)}, null);
        assertTrue(row.moveToFirst());
        // isComplete is now 1, which is why the rule no longer offers this row below.
        assertEquals(1, row.getInt(0));
        row.close();

        // The rule is built on the screen's current fragment; the cast throws unless that fragment
        // is a SessionControlFragment.
        SessionRecoveryRule rule = new SessionRecoveryRule((SessionControlFragment) navigator.getCurrentFragment());
        // The trigger map stays empty in every call below, so the outcomes come from the stored
        // rows and the recording flag alone.
        assertFalse(rule.evaluateInternally(new LongSparseArray<TriggerState>()));
        // another crashed session is offered, but not while a session records
        crashedSession(30 * (int) MINUTE);
        assertTrue(rule.evaluateInternally(new LongSparseArray<TriggerState>()));
        CurrentSessionModel.getInstance().setRecording(true);
        assertFalse(rule.evaluateInternally(new LongSparseArray<TriggerState>()));
        CurrentSessionModel.getInstance().setRecording(false);
        // a session that never ran has nothing to resume
        navigator.getContentResolver().delete(DradatroContentProvider.sessionsUri, null, null);
        crashedSession(0);
        assertFalse(rule.evaluateInternally(new LongSparseArray<TriggerState>()));
    }

    @Test
    public void afterResumingWithTheGapCountedTheScreensNextHintsHaveTheirTurn() throws Exception {
        crashedSession(30 * (int) MINUTE);
        NavigatorActivity navigator = openSessionScreen();
        AlertDialog dialog = recoveryDialog(navigator);
        // The queue's current task is taken while the question shows, to compare identity after
        // both answers.
        Task question = navigator.getTaskQueue().getCurrent();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, starts.size());
        // the question is done: the screen's hint queue goes on instead of waiting on it for good
        assertNotSame(question, navigator.getTaskQueue().getCurrent());
    }
}
