/*
 * Starts the weather sensor on a hand-fed stream of location events, with a fresh weather entry
 * already in the shared cache. It checks that no weather comes out while the app configuration's
 * licence check is refused. The test runs the check, lets the main looper deliver the answer, and
 * confirms the configuration is disabled and the weather feature locked. It then sends one GPS fix
 * and expects both flush and get to return null.
 */
package com.dradatro.android.sensor.weather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.location.Location;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.WeatherCache;

import minezo.binding.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The weather a session records stays locked while the paid app's licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class WundergroundWeatherSensorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The sensor reads locations from this observable, so setting a value here feeds it a fix
     * directly.
     */
    private final Observable<ProcessedSensorEvent> locations = new Observable<>(ProcessedSensorEvent.class);
    private WundergroundWeatherSensor sensor;

    @Before
    public void setUp() throws Exception {
        sensor = new WundergroundWeatherSensor(app, locations);
        sensor.start();
        // Seeds the cache, stamped now, at 0.01° of latitude from the fix sent later. A null
        // result then points to the lock rather than to an empty cache.
        WeatherCache.getInstance().updateCache(48.20, 16.37, 1, 21.6f, 12f, 90, System.currentTimeMillis(), 55f, "Clear");
    }

    @After
    public void tearDown() throws Exception {
        sensor.stop();
    }

    @Test
    public void noWeatherWhileThePaidAppsLicenceIsRefused() {
        configuration().startLicenseCheck(app);
        // the store's answer arrives on the main thread
        ShadowLooper.idleMainLooper();
        assertFalse(configuration().isEnabled());
        assertFalse(((DradatroConfiguration) configuration()).isWeatherFeatureUnlocked());
        locate(48.21, 16.37);
        assertNull(sensor.flush());
        assertNull(sensor.get());
    }

    private void locate(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries only latitude and longitude, timestamped with the current time.
        LocationData data = new LocationData(System.currentTimeMillis(), location, Sensor.SourceType.LOCATION_GPS);
        locations.set(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_GPS, Sensor.SourceCategory.LOCATION, data, 0, true));
    }

    /**
     * Reads the application-wide project configuration held by the ApplicationStatus singleton.
     */
    private static ProjectConfiguration configuration() {
        return ApplicationStatus.getInstance().getProjectConfiguration();
    }
}
