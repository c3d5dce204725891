/*
 * Tests the gym-equipment link against a local HTTP server that answers every licence check with
 * 403. setUp points the static ApiConfig.baseUrl at that server and records each request path;
 * tearDown restores the URL and stops the server, so each test gets its own server on a free port.
 * One test waits on a latch for the manager's callback to show the refusal ends the attempt early.
 * Another follows an accessory-attached intent through the starter activity to the main screen
 * binding the equipment service. The rest check packet reading after a bad start byte, a workout
 * with an empty pace, and a pending accessory read once.
 */
package com.dradatro.android.lifefitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.IntentStarterActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.settings.SettingsManager;
import com.lf.api.EquipmentManager;
import com.lf.api.LicenseManager;
import com.lf.api.config.ApiConfig;
import com.lf.api.controller.usb.Packet;
import com.lf.api.controller.usb.PacketChannel;
import com.lf.api.exceptions.InvalidStartByteException;
import com.lf.api.model.WorkoutSummary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Gym equipment needs the equipment maker's licence for this app, and its licence server refuses. */
@RunWith(RobolectricTestRunner.class)
public class LifeFitnessManagerTest {

    /**
     * Field initializers run before setUp overwrites the static URL, so this keeps the value
     * tearDown puts back; otherwise later tests would still call a stopped server.
     */
    private final String originalBaseUrl = ApiConfig.baseUrl;
    private HttpServer licenceServer;
    /**
     * Filled on the server's handler thread and read by the test thread, so a thread-safe queue is
     * used; poll gives null when no request arrived.
     */
    private final BlockingQueue<String> licenceRequests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        // a licence server on this machine that refuses every key
        licenceServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A context at the root matches every path, so whatever endpoint the licence check uses is
        // recorded and refused.
        licenceServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path is stored with its query, so the test can check both the endpoint and
                // the licenseKey parameter.
                licenceRequests.add(exchange.getRequestURI().toString());
                byte[] body = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
                // The declared length is the byte count of the encoded body, matching what is
                // written next.
                exchange.sendResponseHeaders(403, body.length);
                exchange.getResponseBody().write(body);
                // Closing finishes the exchange and releases its connection.
                exchange.close();
            }
        });
        licenceServer.start();
        // Port 0 asks the system for a free port, so the URL is built from the port actually
        // bound.
        ApiConfig.baseUrl = "http://127.0.0.1:" + licenceServer.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        ApiConfig.baseUrl = originalBaseUrl;
        // A delay of 0 stops at once without waiting for open exchanges.
        licenceServer.stop(0);
    }

    /**
     * The 60 s timeout is only a backstop; the latch wait below fails after 10 s.
     */
    @Test(timeout = 60000)
    public void theLicenceServersRefusalEndsTheConnectionAttemptAtOnce() throws InterruptedException {
        final CountDownLatch answered = new CountDownLatch(1);
        // Starts as true, so the later assertFalse passes only if the callback really reported
        // false.
        final AtomicBoolean success = new AtomicBoolean(true);
        // the manager waits up to 25 s for the check; the server's refusal ends the wait
        new LifeFitnessManager(RuntimeEnvironment.getApplication()).runConnectionAttempt(new LifeFitnessManager.ResultCallback2() {
            @Override
            public void onResult(boolean ok) {
                success.set(ok);
                answered.countDown();
            }
        });

        // 10 s is well under the manager's 25 s wait, so passing shows the refusal, not the
        // timeout, ended the attempt.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertFalse(success.get());
        String request = licenceRequests.poll();
        assertTrue(request, request.startsWith("/web/api_developer/developer_service/validate_license?licenseKey="));
        assertFalse(LicenseManager.getInstance().isValid());
        assertNotEquals(0, LicenseManager.getInstance().status);
    }

    @Test(timeout = 90000)
    public void anAttachedConsoleOpensTheAppAndTheMainScreenBindsTheEquipmentService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setPackage(app.getPackageName());
        // GET_META_DATA is needed so activityInfo.metaData is filled for the next check.
        ResolveInfo starter = app.getPackageManager().resolveActivity(attached, PackageManager.GET_META_DATA);
        assertEquals(IntentStarterActivity.class.getName(), starter.activityInfo.name);
        // getInt gives 0 for a missing key, so a non-zero value shows the manifest gives the
        // starter meta-data under that action name.
        assertNotEquals(0, starter.activityInfo.metaData.getInt(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));

        // the app is not running: the starter opens it and leaves the console to the main screen
        attached.setClassName(app, starter.activityInfo.name);
        IntentStarterActivity activity = Robolectric.buildActivity(IntentStarterActivity.class, attached).create().get();
        // Only created, not started: onCreate alone launches the start screen.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        StartRunner.signIn();
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(NavigatorActivity.class).setup();
        // after the licence check (refused here) the equipment service is bound
        Intent bound = null;
        // Polls for up to 10 s of wall time, because the binding only follows the licence answer;
        // each round sleeps, then runs a second of main-looper time so posted callbacks fire.
        for (long end = System.currentTimeMillis() + 10000; bound == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Drains every recorded service start and keeps the EquipmentManager one; the null
            // check covers intents that name no component.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() != null && EquipmentManager.class.getName().equals(started.getComponent().getClassName())) {
                    bound = started;
                }
            }
        }
        assertNotNull(bound);
        // -1 here is the same value consumePendingSetting gives once nothing is pending.
        assertEquals(-1, SettingsManager.getGeneralSettings().lifeFitnessAccessory.get().intValue());
        NavigatorActivityTest.awaitBackgroundTasks();
    }

    @Test
    public void aFrameWithAWrongStartByteIsDroppedAndTheNextFrameIsRead() throws Exception {
        // a frame is F1, a two-byte length, the type and the data
        byte[] bytes = {0x00, 0x00, 0x01, 0x12, 0x04, (byte) 0xF1, 0x00, 0x01, 0x12, 0x07};
        // Both streams are in memory, so readCommand sees exactly the bytes above.
        PacketChannel channel = new PacketChannel(new ByteArrayInputStream(bytes), new ByteArrayOutputStream());
        try {
            // The first call meets a byte that is not the start byte and throws; only the
            // channel's position afterwards matters.
            channel.readCommand();
        } catch (InvalidStartByteException expected) {
        }

        // The second call must find the frame that begins at F1 and return its type and data.
        Packet packet = channel.readCommand();
        assertNotNull(packet);
        assertEquals(0x12, packet.type);
        assertEquals(7, packet.data[0]);
    }

    /**
     * Passing means parseXml returns without throwing on the empty average-pace element; nothing
     * else is asserted.
     */
    @Test
    public void aConsoleWorkoutWithAnEmptyPaceIsRead() {
        // the console leaves the pace empty; parseXml must not throw into the packet handler
        new WorkoutSummary(2).parseXml("<workout><workout-summary><calories>250</calories><average-pace/>"
                + "<elapsed-time>1800</elapsed-time></workout-summary><user-profile><units>0</units></user-profile>"
                + "<device-info><device-type>1</device-type></device-info></workout>");
    }

    @Test
    public void aPendingAccessoryIsReadOnce() {
        SettingsManager.getGeneralSettings().lifeFitnessAccessory.set(1);
        LifeFitnessManager manager = new LifeFitnessManager(RuntimeEnvironment.getApplication());

        // The first call returns the stored 1 and the second -1, so a pending accessory is handled
        // only once.
        assertEquals(1, manager.consumePendingSetting());
        assertEquals(-1, manager.consumePendingSetting());
    }
}
