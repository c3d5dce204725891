/*
 * Feeds a GPS track that is too fast for the session's sport type into the location controller,
 * and counts the InvalidSessionEvents it posts on the default EventBus. The Recorder is registered
 * before the test and unregistered after it, so events from one test do not reach another.
 */
package com.dradatro.android.sensor.location;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.events.system.InvalidSessionEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.sensor.Sensor;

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

/** GPS fixes of a running session pass the controller's filters, which follow the session's sport type. */
@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {

    /**
     * Fixed base timestamp in milliseconds. Fix times are offsets from it, so the speed the
     * controller computes does not depend on the real clock.
     */
    private static final long T0 = 1_460_000_000_000L;

    public static class Recorder {
        final List<InvalidSessionEvent> invalid = new ArrayList<>();

        @Subscribe
        public void on(InvalidSessionEvent event) {
            invalid.add(event);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void aSpeedTooHighForTheSessionsSportTypeMakesTheSessionInvalid() {
        LocationController controller = new LocationController(RuntimeEnvironment.getApplication());
        // sport type 6 allows at most 65 km/h; the session service gives no session id here
        controller.onSessionStarted(new SessionStartedEvent(false, 6, false, null, false, false));

        // 90 km/h for 40 s: one fix every 2 s, 50 m apart
        for (int s = 0; s <= 40; s += 2) {
            Location location = new Location("gps");
            // s / 2 is integer division, running from 0 to 20. Each step adds 0.00045° of
            // latitude, about 50 m, so 50 m per 2 s is 25 m/s, matching setSpeed and the stated 90
            // km/h.
            location.setLatitude(47.0 + s / 2 * 0.00045);
            location.setLongitude(15.4);
            location.setAltitude(400);
            location.setAccuracy(5f);
            location.setSpeed(25f);
            location.setTime(T0 + s * 1000L);
            LocationData data = new LocationData(T0 + s * 1000L, location, Sensor.SourceType.LOCATION_GPS);
            controller.onSensorValueReceivedInternally(new LocationEvent(Sensor.SourceType.LOCATION_GPS, data),
                    Sensor.SourceType.LOCATION_GPS, Sensor.SourceCategory.LOCATION);
        }

        // All 21 fixes are over the limit, yet exactly one event is expected: the invalid session
        // is reported once, not once per fix.
        assertEquals(1, recorder.invalid.size());
        assertEquals(1, recorder.invalid.get(0).getReason());
    }
}
