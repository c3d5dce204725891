/*
 * Drives the speed and cadence sensor through its notification listener with raw measurement
 * payloads, and checks the speed, cadence and distance it derives. setUp writes the sensor address
 * and the wheel circumference into the global settings, then builds and connects the sensor, then
 * creates the listener. measure packs counts and times into a payload, passes it to the listener,
 * runs the main looper and reads the sensor's current data. Results depend on the previous sample:
 * the first call always gives zeros, and later values come from differences between consecutive
 * samples.
 */
package com.dradatro.android.sensor.cadence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.dradatro.android.btle.cadence.CadenceNotificationListener;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.settings.SettingsManager;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Wheel and crank revolutions from a BLE speed and cadence sensor become speed, cadence and distance. */
@RunWith(RobolectricTestRunner.class)
public class SpeedAndCadenceSensorTest {

    /**
     * UUID of the standard Bluetooth cycling speed and cadence measurement characteristic; the
     * listener is built around a characteristic carrying it.
     */
    private static final UUID CSC_MEASUREMENT = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");

    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothGattCharacteristic characteristic =
            new BluetoothGattCharacteristic(CSC_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private CadenceNotificationListener listener;
    private SpeedAndCadenceSensor sensor;

    @Before
    public void setUp() {
        // Both settings are written before the sensor is constructed. The circumference is in
        // millimetres, as the expectations below show: 2 revolutions × 2000 mm = 4 m.
        SettingsManager.getSensorSettings().cadenceBluetoothAddress.set("AA:BB:CC:DD:EE:FF");
        SettingsManager.getGeneralSettings().wheelCircumference.set("2000");
        sensor = new SpeedAndCadenceSensor(context);
        sensor.connect();
        listener = new CadenceNotificationListener(context, characteristic);
    }

    @After
    public void tearDown() {
        sensor.disconnect();
    }

    @Test
    public void oneSecondOfRevolutionsGivesSpeedCadenceAndDistance() throws InterruptedException {
        // The first sample has nothing to compare with, so speed and cadence are zero.
        CombinedBikeData first = measure(100, 0, 50, 0);
        assertEquals(0f, first.getSpeed(), 0f);
        assertEquals(0, first.getCadence());

        // the distance accepts at most 13 wheel revolutions per second of wall-clock time
        Thread.sleep(300);
        // 2 wheel and 1 crank revolution in 1024/1024 s
        CombinedBikeData second = measure(102, 1024, 51, 1024);
        // 120 rpm x 2.000 m = 14.4 km/h
        assertEquals(14.4f, second.getSpeed(), 0.01f);
        // One crank revolution in one second of sensor time is 60 rpm.
        assertEquals(60, second.getCadence());
        // Two wheel revolutions of 2 m each add 4 m.
        assertEquals(4.0f, second.getDistanceDelta(), 0.001f);
    }

    @Test
    public void implausibleJumpsKeepTheLastValuesAndCapTheDistance() throws InterruptedException {
        measure(100, 0, 50, 0);
        Thread.sleep(300);
        // Sets 14.4 km/h and 60 rpm as the last plausible values before the jump.
        measure(102, 1024, 51, 1024);

        // 40 wheel revolutions in one second (288 km/h) and 100 crank revolutions
        CombinedBikeData jump = measure(142, 2048, 151, 2048);
        assertEquals(14.4f, jump.getSpeed(), 0.01f);
        assertEquals(60, jump.getCadence());
        // Only an upper bound is checked: the 80 m that the raw counts imply must not be credited
        // in full.
        assertTrue("distance " + jump.getDistanceDelta(), jump.getDistanceDelta() < 40 * 2.0f);
    }

    @Test
    public void aCrankOnlySensorGivesCadence() {
        // flags 0x02: crank data only, starting at byte 1
        listener.onCharacteristicChanged(new byte[] {0x02, 50, 0, 0, 0}, characteristic);
        // Runs the work queued on the main looper, so the sensor holds the new value before it is
        // read.
        ShadowLooper.idleMainLooper();
        // 1 crank revolution in 1024/1024 s
        listener.onCharacteristicChanged(new byte[] {0x02, 51, 0, 0, 4}, characteristic);
        ShadowLooper.idleMainLooper();
        assertEquals(60, sensor.get().getSensorData().getCadence());
    }

    /**
     * Builds a payload with flags 0x03 (wheel and crank data present), then a 32-bit wheel
     * revolution count and three 16-bit fields: wheel event time, crank revolution count and crank
     * event time. All fields are little-endian and the times are in 1/1024 s. The byte casts
     * truncate anything wider than its field, so a wheel time of 70000 would arrive as 4464.
     */
    private CombinedBikeData measure(int wheelRevolutions, int wheelTime, int crankRevolutions, int crankTime) {
        byte[] value = {
                0x03,
                (byte) wheelRevolutions, (byte) (wheelRevolutions >> 8), (byte) (wheelRevolutions >> 16), (byte) (wheelRevolutions >> 24),
                (byte) wheelTime, (byte) (wheelTime >> 8),
                (byte) crankRevolutions, (byte) (crankRevolutions >> 8),
                (byte) crankTime, (byte) (crankTime >> 8)};
        listener.onCharacteristicChanged(value, characteristic);
        ShadowLooper.idleMainLooper();
        return sensor.get().getSensorData();
    }
}
