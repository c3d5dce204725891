package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.service.impl.DradatroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start broadcast (Life Fitness console, the app's own remote control) reaches the session service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlReceiverTest {

    private static final String START = "com.dradatro.android.pro2.remotecontrol.startSession";
    private static final String LIFE_FITNESS = "com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession";

    /** The application without the services its own start asked for. */
    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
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
        assertFalse(service.getBooleanExtra(LIFE_FITNESS, true));
    }

    @Test
    public void otherActionsStartNothing() {
        Application app = app();
        new RemoteControlReceiver().onReceive(app, new Intent("com.dradatro.android.pro2.remotecontrol.stopSession"));
        new RemoteControlReceiver().onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
