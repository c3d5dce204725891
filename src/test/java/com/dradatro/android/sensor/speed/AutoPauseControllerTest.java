/*
 * Drives the auto-pause controller with one speed sample per second and records the pause and
 * resume detections it posts on the default EventBus. The first test then hands those events to a
 * SessionManager and checks the pause and resume commands that result. The second test checks that
 * a manual pause, or a sport type without auto-pause, produces no detection. setUp sets sport type
 * 1 in the current session model, creates the controller and registers its observers, and only
 * then posts the session start, so the controller receives that start.
 */
package com.dradatro.android.sensor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.session.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Auto-pause: a standstill of some seconds pauses the session, moving again resumes it. */
@RunWith(RobolectricTestRunner.class)
public class AutoPauseControllerTest {

    /**
     * Every ProcessedSensorEvent is cast to AutoPauseData, so this recorder works only while the
     * auto-pause controller is the sole poster of such events.
     */
    public static class Recorder {
        final List<AutoPauseData> detected = new ArrayList<>();
        final List<ProcessedSensorEvent<?>> posted = new ArrayList<>();
        final List<Object> commands = new ArrayList<>();

        @Subscribe
        public void on(ProcessedSensorEvent<?> event) {
            posted.add(event);
            detected.add((AutoPauseData) event.getSensorData());
        }

        @Subscribe
        public void on(PauseSessionEvent event) {
            commands.add(event);
        }

        @Subscribe
        public void on(ResumeSessionEvent event) {
            commands.add(event);
        }
    }

    private final Recorder recorder = new Recorder();
    private AutoPauseController controller;

    @Before
    public void setUp() {
        EventBus.getDefault().register(recorder);
        CurrentSessionModel.getInstance().sportType.set(1);
        controller = new AutoPauseController();
        controller.registerObservers();
        // as the session service posts it when the recording starts
        EventBus.getDefault().post(new SessionStartedEvent(false, 1, false, null, false, false));
    }

    @After
    public void tearDown() {
        controller.unregisterObservers();
        EventBus.getDefault().unregister(recorder);
    }

    /** One GPS speed sample per second, in km/h, from 'from' to 'to' seconds. */
    private void ride(int from, int to, float speed) {
        for (int second = from; second <= to; second++) {
            long time = second * 1000L;
            // Both timestamps carry the same milliseconds value taken from the loop, so the
            // controller's timing follows the sample seconds, not the real clock.
            AutoPauseData sample = new AutoPauseData(Sensor.SourceType.AUTOPAUSE_GPS, time, time, false, speed);
            controller.onSensorValueReceivedInternally(new AutoPauseEvent(sample),
                    Sensor.SourceType.AUTOPAUSE_GPS, Sensor.SourceCategory.SPECIAL);
        }
    }

    @Test
    public void aStandstillOfFourSecondsPausesAndMovingOnResumes() {
        ride(0, 5, 0f);       // standing at the start: the first 20 s never pause
        ride(6, 30, 10f);
        ride(31, 32, 0f);     // a two-second stop is too short
        ride(33, 39, 10f);
        // None of the earlier stops counts: neither standing within the first 20 s nor the
        // two-second stop at 31–32 s.
        assertTrue(recorder.detected.isEmpty());

        // 0.5 km/h counts as standing. The pause is reported at 44 s, four seconds after the first
        // slow sample at 40 s.
        ride(40, 49, 0.5f);
        // Moving on is confirmed the same way: the resume comes at 54 s, four seconds after the
        // speed rises at 50 s.
        ride(50, 60, 12f);
        assertEquals(2, recorder.detected.size());
        assertTrue(recorder.detected.get(0).isAutoPause());
        assertEquals(44000L, recorder.detected.get(0).getTimestamp());
        assertFalse(recorder.detected.get(1).isAutoPause());
        assertEquals(54000L, recorder.detected.get(1).getTimestamp());

        // The session service hands the controller's events to the session manager, which
        // pauses and resumes the session (not as a manual pause).
        SessionManager manager = new SessionManager(RuntimeEnvironment.getApplication());
        for (ProcessedSensorEvent<?> event : recorder.posted) {
            // The manager turns each detection into a command posted on the bus, and the recorder
            // catches that command.
            manager.onSensorValueReceived(event);
        }
        manager.destruct();
        assertEquals(2, recorder.commands.size());
        assertFalse(((PauseSessionEvent) recorder.commands.get(0)).isManualPause());
        assertTrue(recorder.commands.get(1) instanceof ResumeSessionEvent);
    }

    @Test
    public void noAutoPauseDuringAManualPauseOrForSportsWithoutIt() {
        // A manual pause is in force before riding, so the 15-second standstill from 31 to 45 s
        // yields no detection.
        controller.onSessionPaused(new SessionPausedEvent(true));
        ride(0, 30, 10f);
        ride(31, 45, 0f);
        assertTrue(recorder.detected.isEmpty());

        CurrentSessionModel.getInstance().sportType.set(5);
        // The replacement controller is never registered. It receives the start event directly, so
        // sport type 5 is the type it works with.
        controller.unregisterObservers();
        controller = new AutoPauseController();
        controller.onSessionStarted(new SessionStartedEvent(false, 5, false, null, false, false));
        ride(0, 30, 10f);
        ride(31, 45, 0f);
        assertTrue(recorder.detected.isEmpty());
    }
}
