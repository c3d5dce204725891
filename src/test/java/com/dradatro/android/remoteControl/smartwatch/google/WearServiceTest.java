/*
 * Checks how watch input reaches the phone app. Manifest lookups confirm which services receive
 * the Wear listener action and the watch host's registration action. A WearService is built and
 * fed fake MessageEvents carrying serialized CommunicationBeans. A start message opens
 * IntentStarterActivity with autostart and the sport id. A stop message sent while a session is
 * recording is expected to reach a StopRequests subscriber on the default EventBus. The shared
 * WearControl instance is cleared before each test.
 */
package com.dradatro.android.remoteControl.smartwatch.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dradatro.android.activities.IntentStarterActivity;
import com.dradatro.android.activities.IntentStarterActivityTest.StopRequests;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.sony.SmartWatchExtensionService;
import com.dradatro.android.util.ParcelableUtil;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The watches reach the phone: Wear messages through WearService, the Sony host's registration. */
@RunWith(RobolectricTestRunner.class)
public class WearServiceTest {

    /**
     * The application Robolectric created for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** WearControl keeps the context of its first caller; in this JVM each test has its own application. */
    @Before
    public void forgetWearControl() throws Exception {
        // Clears the static field that holds the shared WearControl.
        Field instance = WearControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds a fake Wear message on the "/action" path whose payload is the bean turned into bytes
     * by ParcelableUtil; the request id and source node are fixed values.
     */
    private static MessageEvent message(final CommunicationBean bean) {
        return new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/action"; }
            @Override public byte[] getData() { return ParcelableUtil.toBytes(bean); }
            @Override public String getSourceNodeId() { return "watch-node"; }
        };
    }

    private String serviceFor(String action) {
        // Only services in this app's own package that declare the action are queried, and exactly
        // one must answer.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        return found.get(0).serviceInfo.name;
    }

    @Test
    public void watchStartOpensTheAppWithAutostartAndWatchStopStopsTheSession() {
        // WearService is the one service bound for Wear listener events.
        assertEquals(WearService.class.getName(), serviceFor(WearableListenerService.BIND_LISTENER_INTENT_ACTION));
        WearService service = Robolectric.buildService(WearService.class).create().get();

        // the start button while no session service runs: the phone app opens and starts on its own
        CommunicationBean start = CommunicationBean.getStartSessionBean();
        // The sport id rides inside the start bean and must come out as an extra of the opened
        // intent.
        start.getWatchData().setSportId(4);
        service.onMessageReceived(message(start));
        // With no session running, the start message opens an activity instead of starting a
        // session directly.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentStarterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.dradatro.android.wear.startApp", opened.getAction());
        assertTrue(opened.getBooleanExtra("autoStart", false));
        assertEquals(4, opened.getIntExtra("sportId", -1));

        // the stop button while recording goes to the session
        StopRequests stops = new StopRequests();
        // StopRequests records the stop events posted on the default bus.
        EventBus.getDefault().register(stops);
        try {
            // Stop is handled only when both of these states are set: a session is recording and
            // pause is enabled.
            CurrentSessionModel.getInstance().setRecording(true);
            RemoteControlManager.getInstance().setPauseEnabled(true);
            service.onMessageReceived(message(CommunicationBean.getStopSessionBean()));
            // Exactly one stop request reaches the session.
            assertEquals(1, stops.events.size());
        } finally {
            // The subscriber is removed and recording is reset even if an assertion fails, because
            // these are shared singletons.
            EventBus.getDefault().unregister(stops);
            CurrentSessionModel.getInstance().setRecording(false);
        }
    }

    @Test
    public void sonyHostRegistrationReachesTheExtensionService() {
        // The watch host's registration request is declared for SmartWatchExtensionService.
        assertEquals(SmartWatchExtensionService.class.getName(),
                serviceFor("com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST"));
    }
}
