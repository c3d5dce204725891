package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartApplication;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import webservice.StandInServer;

/** A ride with live tracking on, against the web service stand-in: its live session starts, gets the ride's locations and ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class LiveTrackingTest {

    private ServiceController<DradatroService> service;

    @After
    public void tearDown() {
        SettingsProvider.getDefaults().liveTrackingUpdateInterval.set(30);
        service.destroy();
        TestUser.signedOut();
    }

    @Test
    public void aLiveRideStartsSendsItsLocationsAndEndsItsLiveSession() throws Exception {
        StandInServer standIn = StartRunner.standIn();
        String[] rider = StartRunner.account("robin.live@mail.example", "Robin", "Rider");
        long userId = Long.parseLong(rider[0]);
        TestUser.signIn(userId, "Robin", "robin.live@mail.example", rider[1]);
        // an update each second rather than the app's 30 s, so that the ride can be short
        SettingsProvider.getDefaults().liveTrackingUpdateInterval.set(1);
        // the session service, as Android creates it for the session screen, and its Start with live tracking on
        service = Robolectric.buildService(DradatroService.class).create();
        EventBus.getDefault().post(new StartSessionEvent(true, 1));

        // the GPS gives a fix each half second until the live session has had an update
        for (int fix = 0; fix < 80 && updates(live(standIn, userId)) == 0; fix++) {
            Location location = new Location("gps");
            location.setLatitude(48.0 + fix * 0.0002);
            location.setLongitude(13.0);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            EventBus.getDefault().post(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_GPS, Sensor.SourceCategory.LOCATION,
                    new LocationData(location.getTime(), location, Sensor.SourceType.LOCATION_GPS), 3, true));
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }
        // the rider stops and drops the ride
        EventBus.getDefault().post(new RCStopEvent(false, true));
        assertTrue(LocalServer.await(() -> live(standIn, userId) != null && live(standIn, userId).get("endedAt") != null));
        assertTrue(LocalServer.await(() -> EventBus.getDefault().getStickyEvent(SessionStatusChangedEvent.class).getStatus()
                == SessionStatusChangedEvent.SessionStatus.Stopped));

        Map<String, Object> live = live(standIn, userId);
        assertTrue(live.toString(), updates(live) >= 2); // a location update and the end
        Map<?, ?> first = (Map<?, ?>) ((List<?>) live.get("updates")).get(0);
        assertTrue(first.toString(), ((Number) ((Map<?, ?>) first.get("gpsData")).get("count")).intValue() > 0);
        // the app takes the next updates' interval from the answer
        assertEquals(30, SettingsProvider.getDefaults().liveTrackingUpdateInterval.get().intValue());
    }

    private static Map<String, Object> live(StandInServer standIn, long userId) {
        for (Map<String, Object> live : standIn.liveSessions()) {
            if (live.get("userId").equals(userId)) {
                return live;
            }
        }
        return null;
    }

    private static int updates(Map<String, Object> live) {
        return live == null ? 0 : ((List<?>) live.get("updates")).size();
    }
}
