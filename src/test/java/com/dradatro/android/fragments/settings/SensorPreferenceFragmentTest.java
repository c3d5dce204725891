package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paired Bluetooth Smart sensor's settings: the heart-rate and the cadence page each show the sensor's own type row. */
@RunWith(RobolectricTestRunner.class)
public class SensorPreferenceFragmentTest {

    @After
    public void tearDown() {
        SettingsManager.getBleSettings().sensorType.set(BaseHeartRateSettings.SensorType.DISABLED);
        SettingsManager.getSensorSettings().sensorType.set(BaseHeartRateSettings.SensorType.DISABLED);
    }

    private static View open(Class<? extends DradatroBasePreferenceFragment> page) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), page)).setup().get();
        return activity.findViewById(R.id.linear_layout_connection_details_hr_type);
    }

    private static String typeRow(View row) {
        return ((TextView) row.findViewById(R.id.name_sub)).getText().toString();
    }

    @Test
    public void pairedSensorShowsItsTypeOnItsOwnPage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsManager.getBleSettings().sensorType.set(BaseHeartRateSettings.SensorType.BLE);
        SettingsManager.getSensorSettings().sensorType.set(BaseHeartRateSettings.SensorType.BLE);

        View heartRate = open(HeartRatePreferenceFragment.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_heart_rate_ble), typeRow(heartRate));
        assertEquals(View.VISIBLE, heartRate.findViewById(R.id.icon).getVisibility());

        View cadence = open(CadencePreferenceFragment.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_cadence_sensor), typeRow(cadence));
    }
}
