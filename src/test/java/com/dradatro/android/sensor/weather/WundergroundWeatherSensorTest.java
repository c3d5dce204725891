package com.dradatro.android.sensor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.WeatherCache;

import java.lang.reflect.Field;

import minezo.binding.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The weather a session records: from the cache near the rider, else a query; locked without the licence. */
@RunWith(RobolectricTestRunner.class)
public class WundergroundWeatherSensorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Observable<ProcessedSensorEvent> locations = new Observable<>(ProcessedSensorEvent.class);
    private WundergroundWeatherSensor sensor;
    private boolean licensedBefore;

    @Before
    public void setUp() throws Exception {
        licensedBefore = configuration().isEnabled();
        sensor = new WundergroundWeatherSensor(app, locations);
        sensor.start();
        WeatherCache.getInstance().updateCache(48.20, 16.37, 1, 21.6f, 12f, 90, System.currentTimeMillis(), 55f, "Clear");
    }

    @After
    public void tearDown() throws Exception {
        sensor.stop();
        setLicensed(licensedBefore);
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

    @Test
    public void aFreshCacheNearbyGivesTheWeatherWithoutAQuery() throws Exception {
        setLicensed(true);
        assertNull(sensor.flush());
        assertNull(sensor.get());

        locate(48.21, 16.37);
        assertNull(sensor.flush());
        WeatherData weather = (WeatherData) sensor.get().getSensorData();
        assertEquals(1, weather.getCondition());
        assertEquals(22f, weather.getDegreeCelsius(), 0f);
        assertEquals(12f, weather.getWindSpeed(), 0f);
    }

    @Test
    public void aFixFarFromTheCacheNeedsAQueryAndANetwork() throws Exception {
        setLicensed(true);
        locate(40.71, -74.00);
        assertNotNull(sensor.flush());
        assertNull(sensor.get());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        locate(40.71, -74.00);
        assertNull(sensor.flush());
    }

    private void locate(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationData data = new LocationData(System.currentTimeMillis(), location, Sensor.SourceType.LOCATION_GPS);
        locations.set(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_GPS, Sensor.SourceCategory.LOCATION, data, 0, true));
    }

    private static ProjectConfiguration configuration() {
        return ApplicationStatus.getInstance().getProjectConfiguration();
    }

    /** Test-only: stands for a licence the store confirmed. */
    private static void setLicensed(boolean licensed) throws Exception {
        Field enabled = ProjectConfiguration.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(configuration(), licensed);
    }
}
