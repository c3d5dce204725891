/*
 * Feeds raw characteristic values into HeartRateNotificationListener and checks what reaches a
 * HeartRateBroadcastReceiver registered on the local broadcast manager. The receiver subclass
 * writes heart rates and the other callbacks into two lists, and each test asserts on those lists
 * in arrival order. Delivery runs through the main looper, so every notification or broadcast is
 * followed by idling that looper before anything is read. setUp builds the listener for the
 * heart-rate characteristic, and tearDown unregisters the receiver so no later test gets stale
 * deliveries.
 */
package com.dradatro.android.btle.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.dradatro.android.btle.heartrate.data.LiveHeartRateData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Heart Rate Measurement notifications from a strap become live heart rate values. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateNotificationListenerTest {

    private static final UUID HR_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Heart rates in the order the receiver got them; JUnit builds a new test instance per test
     * method, so each test starts with empty lists.
     */
    private final List<Integer> heartRates = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends to a list instead of doing real work, so a test can check both what
     * arrived and in which order.
     */
    private final HeartRateBroadcastReceiver receiver = new HeartRateBroadcastReceiver() {
        @Override
        protected void onLiveHeartRate(LiveHeartRateData data) {
            heartRates.add(data.getHeartRate());
        }

        @Override
        protected void onConnectionEstablished(String address) {
            events.add("connected " + address);
        }

        @Override
        protected void onDisconnect() {
            events.add("disconnected");
        }

        @Override
        protected void onGetBatteryStatus(Integer batteryLevel) {
            events.add("battery " + batteryLevel);
        }
    };
    private HeartRateNotificationListener listener;

    @Before
    public void setUp() {
        // Registration has to come before any notification; otherwise the broadcasts reach no
        // receiver and the lists stay empty.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, HeartRateBroadcastReceiver.getIntentFilter());
        listener = new HeartRateNotificationListener(context, characteristic(HR_MEASUREMENT));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Test
    public void measurementsInBothValueFormatsReachTheReceiver() {
        // flags bit 0 clear: one unsigned byte (200 would be negative as a Java byte)
        notify(new byte[] {0x00, (byte) 200});
        // flags bit 0 set: little-endian uint16, 0x012C = 300
        notify(new byte[] {0x01, 0x2C, 0x01});

        // Two notifications give two values, and 200 shows that the one-byte form is read unsigned
        // instead of as the signed byte -56.
        assertEquals(2, heartRates.size());
        assertEquals(200, (int) heartRates.get(0));
        assertEquals(300, (int) heartRates.get(1));
    }

    @Test
    public void shortOrForeignNotificationsAreDroppedAndATruncatedWideValueIsMinusOne() {
        // A value holding only the flags byte has no heart rate in it and produces no broadcast.
        notify(new byte[] {0x00});
        // This calls the listener directly instead of through notify, because notify always passes
        // the heart-rate characteristic; a battery characteristic must be ignored even when its
        // value looks valid.
        listener.onCharacteristicChanged(new byte[] {0x00, 80}, characteristic(BATTERY_LEVEL));
        ShadowLooper.idleMainLooper();
        assertTrue(heartRates.isEmpty());

        // The flags announce a 16-bit value but only one of its two bytes is present; a broadcast
        // still goes out, carrying -1 as the rate.
        notify(new byte[] {0x01, 0x2C});
        assertEquals(1, heartRates.size());
        assertEquals(-1, (int) heartRates.get(0));
    }

    @Test
    public void pairingStateAndBatteryBroadcastsAreDispatched() {
        // Each action string is one the receiver's filter accepts, and each one is sent to its own
        // callback.
        send(new Intent("connected").putExtra("address", "00:11:22:33:44:55"));
        send(new Intent("getBatteryStatus").putExtra("getCharacteristicsCallback", "87"));
        // A battery extra that does not parse as a number reaches onGetBatteryStatus as 0, as the
        // assertion below shows.
        send(new Intent("getBatteryStatus").putExtra("getCharacteristicsCallback", "abc"));
        send(new Intent("disconnected"));
        // an error report carries no heart rate
        send(new Intent("liveHeartRateCallback").putExtra("exception", new IllegalStateException()));

        // The events follow the sending order because each send idles the looper before the next
        // one starts.
        assertEquals("connected 00:11:22:33:44:55", events.get(0));
        assertEquals("battery 87", events.get(1));
        assertEquals("battery 0", events.get(2));
        assertEquals("disconnected", events.get(3));
        assertTrue(heartRates.isEmpty());
    }

    /**
     * Delivers a value as if the strap had notified it, then runs the queued main-thread work so
     * the broadcast reaches the receiver before the test asserts.
     */
    private void notify(byte[] value) {
        listener.onCharacteristicChanged(value, characteristic(HR_MEASUREMENT));
        ShadowLooper.idleMainLooper();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a notify-capable characteristic with no permissions; the listener only looks at its
     * UUID here.
     */
    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    }
}
