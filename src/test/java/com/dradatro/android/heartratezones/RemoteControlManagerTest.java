/*
 * Tests how RemoteControlManager gates watch commands: the start command goes out as a broadcast
 * intent, while pause, resume, stop and save are posted on the default EventBus and caught by a
 * Recorder. setUp clears the singleton by reflection so each test starts with a new manager,
 * connects it, and registers the recorder; tearDown unregisters it so earlier recorders collect no
 * events. Each test enables some commands, sends them in and out of phase, and counts what got
 * through.
 */
package com.dradatro.android.heartratezones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.events.bolt.remoteControl.RCPauseEvent;
import com.dradatro.android.events.bolt.remoteControl.RCResumeEvent;
import com.dradatro.android.events.bolt.remoteControl.RCSaveSessionEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commands from a smartwatch reach the session only in the phase that allows them, and only once. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlManagerTest {

    /**
     * The broadcast action a start command sends; sentStarts counts intents with this action.
     */
    private static final String START_SESSION = "com.dradatro.android.pro2.remotecontrol.startSession";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private RemoteControlManager manager;

    @Before
    public void setUp() throws Exception {
        // The private static instance field is set to null so getInstance builds a new manager and
        // no state carries over.
        Field instance = RemoteControlManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = RemoteControlManager.getInstance();
        // as the start screen does; a negative bitmask connects no Samsung watch
        manager.updateConnections(app, -1);
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void startPauseAndStopFollowTheSessionPhase() {
        // Start is enabled but no session is running, so the pause and stop before the start must
        // produce nothing.
        manager.setStartEnabled(true);
        manager.onPauseSession();
        manager.onStopSession(false);
        assertTrue(recorder.events.isEmpty());

        manager.onStartSession();
        // A second start in a row must not send a second broadcast.
        manager.onStartSession();
        assertEquals(1, sentStarts());

        // recording: pause, and stop, are allowed; resume is not
        manager.setPauseEnabled(true);
        // Resume is ignored while recording, and the two pauses together give only one event.
        manager.onResumeSession();
        manager.onPauseSession();
        manager.onPauseSession();
        // The true passed here must come back from skipAdditionalInfos on the stop event.
        manager.onStopSession(true);
        assertEquals(2, recorder.events.size());
        assertTrue(recorder.events.get(0) instanceof RCPauseEvent);
        assertTrue(recorder.events.get(1) instanceof RCStopEvent);
        assertTrue(((RCStopEvent) recorder.events.get(1)).skipAdditionalInfos());
    }

    @Test
    public void phoneAttentionLocksTheCommandsAndASessionIsSavedOnce() {
        manager.setStopAndResumeEnabled(true, true);
        // A null screen state is expected to become PHONE_ATTENTION, which blocks stop and resume
        // even though both were enabled.
        manager.setScreenState(null);
        assertEquals(ScreenState.PHONE_ATTENTION, manager.getCurrentScreenState());
        manager.onStopSession(false);
        manager.onResumeSession();
        assertTrue(recorder.events.isEmpty());

        // With a save pending, the first save gives one event and the identical second call adds
        // none.
        manager.setSavePending(true);
        manager.saveSessionExternal(2, 3);
        manager.saveSessionExternal(2, 3);
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0) instanceof RCSaveSessionEvent);
    }

    private int sentStarts() {
        int count = 0;
        // The application's shadow keeps the broadcasts sent during this test, so this counts
        // every start sent so far.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (START_SESSION.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(RCPauseEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(RCResumeEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(RCStopEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(RCSaveSessionEvent event) {
            events.add(event);
        }
    }
}
