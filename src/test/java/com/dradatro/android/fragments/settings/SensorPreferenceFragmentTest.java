/*
 * Opens the cadence and heart-rate preference screens in SettingsActivity and drives them as a
 * rider would. tap finds a row by key in the shown fragment's ListView, clicks it and returns the
 * next started activity. The zones test runs once unlicensed, where locked rows start
 * GoProActivity and the fragment stays, and once with the project configuration's enabled field
 * set, where cadence zones replace the fragment tagged "f" and heart-rate zones start an activity
 * naming the zones fragment. The paired-sensor test sets both sensor types to BLE and reads each
 * screen's type row.
 */
package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The cadence and heart-rate settings: their rows show, a locked row opens only the upsell, a paid copy the zones; a paired sensor shows its type row. */
@RunWith(RobolectricTestRunner.class)
public class SensorPreferenceFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartRunner.signIn();
        TestUser.checkLicence();
        // The package manager reports Bluetooth LE, so the screens treat the device as having it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        // Run again as in setUp, and both sensor types reset to disabled because the paired-sensor
        // test sets them to BLE.
        TestUser.checkLicence();
        SettingsManager.getBleSettings().sensorType.set(BaseHeartRateSettings.SensorType.DISABLED);
        SettingsManager.getSensorSettings().sensorType.set(BaseHeartRateSettings.SensorType.DISABLED);
    }

    /**
     * Builds the activity with the fragment intent and idles the main looper, so work posted
     * during setup has run before rows are read.
     */
    private static SettingsActivity open(Class<? extends DradatroBasePreferenceFragment> screen) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the row with the key, as the rider does, and returns the activity it starts (or null). */
    private Intent tap(SettingsActivity settings, String key) {
        // The fragment tagged "f" is the screen on show; both open and tap rely on that tag.
        ListView rows = ((PreferenceFragment) settings.getSupportFragmentManager().findFragmentByTag("f")).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Adapter items are the Preference objects, matched by key.
            if (key.equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                // No row view is passed; the index serves as both position and id.
                rows.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                // Null when the click only swapped fragments instead of starting an activity.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // A key with no row fails the test here.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void lockedZonesOpenOnlyTheUpsellAndAPaidCopyOpensThem() {
        SettingsActivity cadence = open(CadencePreferenceFragment.class);
        Intent upsell = tap(cadence, "cadence_zones");
        assertEquals(GoProActivity.class.getName(), upsell.getComponent().getClassName());
        // Still the cadence screen, so the locked row opened no zones page.
        assertTrue(cadence.getSupportFragmentManager().findFragmentByTag("f") instanceof CadencePreferenceFragment);
        // Wheel circumference is locked in the same way.
        assertEquals(GoProActivity.class.getName(), tap(cadence, "wheel_circumference").getComponent().getClassName());

        SettingsActivity heartRate = open(HeartRatePreferenceFragment.class);
        assertEquals(GoProActivity.class.getName(), tap(heartRate, "heartRateZones").getComponent().getClassName());
        assertTrue(heartRate.getSupportFragmentManager().findFragmentByTag("f") instanceof HeartRatePreferenceFragment);

        // the test plays the licence server accepting the paid app
        ReflectionHelpers.setField(ApplicationStatus.getInstance().getProjectConfiguration(), "enabled", true);
        cadence = open(CadencePreferenceFragment.class);
        // Cadence zones start no activity; they replace the shown fragment instead.
        assertNull(tap(cadence, "cadence_zones"));
        Fragment zones = cadence.getSupportFragmentManager().findFragmentByTag("f");
        assertTrue(String.valueOf(zones), zones instanceof CadenceZonesPreferenceFragment);
        Intent heartRateZones = tap(open(HeartRatePreferenceFragment.class), "heartRateZones");
        // Heart-rate zones open through a new activity whose showFragment extra names the zones
        // fragment.
        assertEquals(HeartRateZonesPreferenceFragment.class.getName(), heartRateZones.getStringExtra("showFragment"));
    }

    /**
     * Text of the row's subtitle view, which holds the sensor type name.
     */
    private static String typeRow(View row) {
        return ((TextView) row.findViewById(R.id.name_sub)).getText().toString();
    }

    @Test
    public void pairedSensorShowsItsTypeOnItsOwnPage() {
        // The adapter is reported as on, as for a paired sensor in use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsManager.getBleSettings().sensorType.set(BaseHeartRateSettings.SensorType.BLE);
        SettingsManager.getSensorSettings().sensorType.set(BaseHeartRateSettings.SensorType.BLE);

        View heartRate = open(HeartRatePreferenceFragment.class).findViewById(R.id.linear_layout_connection_details_hr_type);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_heart_rate_ble), typeRow(heartRate));
        // The heart-rate type row shows its icon.
        assertEquals(View.VISIBLE, heartRate.findViewById(R.id.icon).getVisibility());

        // The cadence screen uses the same row id for its type row.
        View cadence = open(CadencePreferenceFragment.class).findViewById(R.id.linear_layout_connection_details_hr_type);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_cadence_sensor), typeRow(cadence));
    }
}
