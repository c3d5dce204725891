package com.dradatro.android.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dradatro.android.common.util.tracking.PushWooshHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The app's start registers for push messages: the request reaches the push SDK's registration service. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void theAppsStartRegistersForPushMessages() {
        Application app = RuntimeEnvironment.getApplication();
        // the start of a new process, whose push helper does not exist yet (an earlier test in this JVM made it)
        ReflectionHelpers.setStaticField(PushWooshHelper.class, "instance", null);
        app.onCreate();
        ShadowLooper.idleMainLooper();
        boolean registering = false;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            registering |= "com.pushwoosh.gcm.intent.REGISTER".equals(started.getAction())
                    && new ComponentName(app, "com.pushwoosh.GCMRegistrationService").equals(started.getComponent());
        }
        assertTrue(registering);
        assertTrue(PushWooshHelper.isAvailable());
    }
}
