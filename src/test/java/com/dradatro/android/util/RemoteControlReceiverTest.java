/*
 * Drives RemoteControlReceiver with start intents and checks the service intent it hands to
 * Android, then runs DradatroService on that intent under Robolectric to see which session it
 * starts. app() first drains the services that the application's own start queued, so each
 * getNextStartedService call sees only the receiver's. startedBy registers an EventBus Recorder
 * before the service is created, waits for one StartSessionEvent, posts a stop so the session
 * completes, and then unregisters the recorder and destroys the service, even when an assertion
 * fails.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.LocalServer;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.service.impl.DradatroService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The start broadcast (Life Fitness console, the app's own remote control) reaches the session service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlReceiverTest {

    private static final String START = "com.dradatro.android.pro2.remotecontrol.startSession";
    private static final String LIFE_FITNESS = "com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession";

    /** The application without the services its own start asked for. */
    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one queued service and returns null once none is left; the loop needs
        // no body because the removal is all it is for.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        return app;
    }

    @Test
    public void startBroadcastStartsTheServiceInTheForeground() {
        Application app = app();
        new RemoteControlReceiver().onReceive(app, new Intent(START).putExtra(LIFE_FITNESS, true));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DradatroService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("startForeGroundCommand", false));
        assertTrue(service.getBooleanExtra(LIFE_FITNESS, false));

        // without the extra the flag goes on as false, so the service starts a plain session
        new RemoteControlReceiver().onReceive(app, new Intent(START));
        service = shadowOf(app).getNextStartedService();
        assertTrue(service.hasExtra(LIFE_FITNESS));
        // Reading with a default of true makes this fail if the extra were missing or true, so it
        // proves that an explicit false was passed on.
        assertFalse(service.getBooleanExtra(LIFE_FITNESS, true));
    }

    @Test
    public void otherActionsStartNothing() {
        Application app = app();
        new RemoteControlReceiver().onReceive(app, new Intent("com.dradatro.android.pro2.remotecontrol.stopSession"));
        // A null intent must neither throw nor start a service.
        new RemoteControlReceiver().onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theConsolesStartBeginsAnIndoorLifeFitnessSessionAndAPlainStartARegularOne() throws Exception {
        StartSessionEvent console = startedBy(new Intent(START).putExtra(LIFE_FITNESS, true));
        assertTrue(console.isIndoorSession());
        assertEquals("lifeFitness", console.getIndoorSessionProvider());
        assertFalse(console.isLiveTracking());

        assertFalse(startedBy(new Intent(START)).isIndoorSession());
    }

    /** The session that the session service starts for the broadcast; the session is then dropped. */
    private static StartSessionEvent startedBy(Intent broadcast) throws Exception {
        Application app = app();
        new RemoteControlReceiver().onReceive(app, broadcast);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        // The recorder is registered before the service is created, so a start posted during
        // creation or startCommand is not missed.
        ServiceController<DradatroService> service = Robolectric.buildService(DradatroService.class, shadowOf(app).getNextStartedService()).create();
        try {
            service.startCommand(0, 1);
            assertTrue(LocalServer.await(() -> !recorder.starts.isEmpty()));
            // Stopping the session lets SessionCompletedEvent arrive, so the test leaves no
            // running session behind for the next one.
            EventBus.getDefault().post(new RCStopEvent(false, true));
            assertTrue(LocalServer.await(() -> recorder.completed));
            // Exactly one start is expected; a second start for the same broadcast would show up
            // here.
            assertEquals(1, recorder.starts.size());
            return recorder.starts.get(0);
        } finally {
            // Unregistering matters because EventBus.getDefault is shared by every test in the
            // JVM.
            EventBus.getDefault().unregister(recorder);
            service.destroy();
        }
    }

    public static class Recorder {
        /**
         * Events may be posted on another thread while LocalServer.await polls these fields on the
         * test thread, hence the copy-on-write list and the volatile flag.
         */
        final List<StartSessionEvent> starts = new CopyOnWriteArrayList<>();
        volatile boolean completed;

        @Subscribe
        public void onEvent(StartSessionEvent event) {
            starts.add(event);
        }

        @Subscribe
        public void onEvent(SessionCompletedEvent event) {
            completed = true;
        }
    }
}
