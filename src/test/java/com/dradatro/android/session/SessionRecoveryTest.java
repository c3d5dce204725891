package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.service.impl.SessionServiceItem;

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

/** A session whose process died is found again when the session service restarts, and goes on. */
@RunWith(RobolectricTestRunner.class)
public class SessionRecoveryTest {

    public static class Starts {
        final List<StartSessionEvent> events = new ArrayList<>();

        @Subscribe
        public void on(StartSessionEvent event) {
            events.add(event);
        }
    }

    private final Starts starts = new Starts();
    private Application app;
    private CurrentSessionModel model;
    private long fixTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        model.reset();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(starts);
        model.reset();
    }

    private void fix(SessionManager manager, double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(13.0);
        location.setAccuracy(5f);
        fixTime += 20000;
        location.setTime(fixTime);
        manager.onSensorValueReceived(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_GPS,
                Sensor.SourceCategory.LOCATION, new LocationData(fixTime, location, Sensor.SourceType.LOCATION_GPS), 3, true));
    }

    @Test
    public void aKilledSessionIsOfferedAgainAndKeepsItsDistance() {
        SessionManager before = new SessionManager(app);
        before.resetSession();
        before.startSession(new StartSessionEvent(false, 1));
        int sessionId = model.sessionIndex.get();
        fixTime = model.getStartTime();
        fix(before, 48.000);
        fix(before, 48.001);
        SessionTimeEvent tick = new SessionTimeEvent(fixTime, 40000);
        before.onSessionTimeChanged(tick);
        before.onUpdateTimeElapsed(tick);     // what the service stores every 20 s
        before.destruct();
        model.reset();                        // the process died: nothing is left in memory

        SessionServiceItem service = new SessionServiceItem();
        service.create(app);
        EventBus.getDefault().unregister(service);
        EventBus.getDefault().register(starts);
        service.handleStartComplete(null);    // the restarted service looks for an unfinished session
        service.destroy();

        assertEquals(1, starts.events.size());
        StartSessionEvent recovery = starts.events.get(0);
        assertTrue(recovery.isRecovery());
        assertEquals(sessionId, recovery.getRecoverySessionId());

        SessionManager after = new SessionManager(app);
        after.startSession(recovery);
        assertTrue(model.isRecording());
        assertEquals(111f, model.distance.get(), 1f);
        fix(after, 48.002);
        assertEquals(222f, model.distance.get(), 2f);
        after.onStopSession(new StopSessionEvent(true));
        after.destruct();
    }
}
