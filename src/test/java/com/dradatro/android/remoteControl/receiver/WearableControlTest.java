/*
 * Tests WearableControl's broadcast handshake with the companion app. Before each test the shared
 * instance is cleared, a companion package is installed, and the wearable setting is switched on.
 * Each test then chooses whether the device reports Bluetooth LE and calls getInstance. Replies
 * are sent as broadcasts under the companion permission, and the main looper is run after each
 * one. Assertions read the connection state from the control and the actions it broadcast from the
 * application shadow. Between them, the tests cover the full handshake, a device without Bluetooth
 * LE, a disabled wearable, and replies that arrive after destroyWatchApp.
 */
package com.dradatro.android.remoteControl.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchAppStatus;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.model.DeviceSpecs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The handshake with the family's own wearable companion app, by broadcasts under its permission. */
@RunWith(RobolectricTestRunner.class)
public class WearableControlTest {

    /**
     * Every test broadcast is sent under this permission.
     */
    private static final String PERMISSION = "com.dradatro.android.permission.orbit";
    /**
     * Every action in the handshake is this prefix plus a suffix.
     */
    private static final String PREFIX = "com.dradatro.android.pro2.orbit.action.";

    /**
     * The application Robolectric created for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The shared instance is cleared first, so getInstance builds a new control with this
        // test's application.
        forgetInstance();
        PackageInfo companion = new PackageInfo();
        // The companion app is installed, so the control can find it on the device.
        companion.packageName = "com.dradatro.android.me.lite";
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        shadowOf(app.getPackageManager()).installPackage(companion);
        // The wearable setting is on by default; one test switches it off.
        SettingsManager.getWearableSettings().getOrbitSettings().orbitEnabled.set(true);
    }

    @After
    public void tearDown() throws Exception {
        forgetInstance();
    }

    @Test
    public void statusHandshakeStartsTheWearableAndDataReadyConnectsIt() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Creating the control sends the status request at once when Bluetooth LE is present.
        WearableControl control = WearableControl.getInstance(app);
        assertTrue(sentActions().contains(PREFIX + "connectionstatus"));

        // The reply reports a connection, with the device type given as an enum ordinal.
        send(new Intent(PREFIX + "connectionstatus.response")
                .putExtra(PREFIX + "connectionstatus.extra", true)
                .putExtra(PREFIX + "connectionstatus.extra.devicetype", DeviceSpecs.DeviceModel.ORBIT.ordinal()));
        // A positive reply marks the wearable as connected in the companion app and sends the
        // start action, but the control is not yet connected itself.
        assertTrue(control.isWearableConnectedInMe());
        assertEquals(DeviceSpecs.DeviceModel.ORBIT, control.getConnectedDeviceFamily());
        assertTrue(sentActions().contains(PREFIX + "start"));
        assertFalse(control.isWearableConnected());

        // Only the data-ready status completes the connection.
        send(dataReady());
        assertTrue(control.isWearableConnected());
        // the connected wearable gets the current settings
        assertTrue(sentActions().contains(PREFIX + "setting"));

        // A not-connected broadcast drops the connection again.
        send(new Intent(PREFIX + "notConnected"));
        assertFalse(control.isWearableConnected());
    }

    @Test
    public void withoutBluetoothLowEnergyNothingIsSentAndNothingConnects() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        WearableControl control = WearableControl.getInstance(app);

        // Without Bluetooth LE, creating the control sends no status request.
        assertFalse(sentActions().contains(PREFIX + "connectionstatus"));
        assertFalse(control.isWearableConnected());
    }

    @Test
    public void aDisabledWearableIsNotStartedAndItsDataIsNotListenedTo() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SettingsManager.getWearableSettings().getOrbitSettings().orbitEnabled.set(false);
        WearableControl control = WearableControl.getInstance(app);

        // Device type 99 is outside the enum's ordinals.
        send(new Intent(PREFIX + "connectionstatus.response")
                .putExtra(PREFIX + "connectionstatus.extra", true)
                .putExtra(PREFIX + "connectionstatus.extra.devicetype", 99));
        // an unknown device type counts as the first family
        assertEquals(DeviceSpecs.DeviceModel.ORBIT, control.getConnectedDeviceFamily());
        // With the wearable disabled, even a positive reply sends no start.
        assertFalse(sentActions().contains(PREFIX + "start"));

        send(dataReady());
        // Data-ready is ignored too, so the control never connects.
        assertFalse(control.isWearableConnected());
    }

    @Test
    public void aReplyAfterTheControlIsDestroyedNeitherStartsTheWearableNorListensToIt() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        WearableControl control = WearableControl.getInstance(app);
        // Destroying sends the stop action before the companion app has answered.
        control.destroyWatchApp();
        assertTrue(sentActions().contains(PREFIX + "stop"));

        // the companion app answers the status request only now
        send(new Intent(PREFIX + "connectionstatus.response")
                .putExtra(PREFIX + "connectionstatus.extra", true)
                .putExtra(PREFIX + "connectionstatus.extra.devicetype", DeviceSpecs.DeviceModel.ORBIT.ordinal()));
        // The late reply is ignored, so no start follows.
        assertFalse(sentActions().contains(PREFIX + "start"));

        send(dataReady());
        assertFalse(control.isWearableConnected());
    }

    /**
     * Builds the broadcast the companion app sends when its data is ready: a CommunicationBean
     * whose watch status is DATA_IS_READY, under the data extra key.
     */
    private Intent dataReady() {
        CommunicationBeanWatchAppStatus status = new CommunicationBeanWatchAppStatus();
        status.setStatus(CommunicationBeanWatchAppStatus.DATA_IS_READY);
        CommunicationBean bean = new CommunicationBean();
        bean.setWatchStatus(status);
        return new Intent(PREFIX + "dradatro").putExtra("com.dradatro.android.pro2.orbit.data.dradatro", bean);
    }

    /**
     * Sends under the permission and runs the main looper, so registered receivers have handled
     * the broadcast before the next assertion.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent, PERMISSION);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The shadow lists every broadcast sent through the application, the test's own included, so
     * the checks only use actions the test never sends itself.
     */
    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static void forgetInstance() throws Exception {
        // Clears the static field that holds the shared control.
        Field instance = WearableControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
