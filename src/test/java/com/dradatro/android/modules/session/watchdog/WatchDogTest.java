package com.dradatro.android.modules.session.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The watchdog the session manager keeps alive while recording: if the recording is lost while
 * the watchdog is still fresh, the session service is started again so the session can be
 * recovered.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchDogTest {

    private Application app;
    private WatchDogController watchDog;
    private CurrentSessionModel model;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        // The provider keeps the context of the first caller; each test has its own application.
        ReflectionHelpers.setStaticField(WatchDogProvider.class, "instance", null);
        watchDog = WatchDogProvider.getInstance(app);
        watchDog.reset();
    }

    @After
    public void tearDown() {
        model.setRecording(false);
        watchDog.reset();
    }

    private Intent nextServiceStart() {
        return shadowOf(app).getNextStartedService();
    }

    private int pendingJobs() {
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().size();
    }

    @Test
    public void aLostRecordingRestartsTheSessionServiceWhileTheWatchDogIsFresh() {
        assertFalse(watchDog.isActive());            // never started

        model.setRecording(true);
        watchDog.start();                            // as the session manager does while recording
        assertTrue(watchDog.isActive());
        assertEquals(0, watchDog.getRetryCount());
        assertNull(nextServiceStart());
        assertEquals(1, pendingJobs());              // the checks are scheduled

        model.setRecording(false);                   // the process died: nothing records any more
        assertTrue(watchDog.isActive());
        assertEquals(1, watchDog.getRetryCount());
        Intent restart = nextServiceStart();
        assertEquals(DradatroService.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("startForeGroundCommand", false));

        watchDog.stop();                             // the session was stopped
        assertEquals(0, pendingJobs());
        assertFalse(watchDog.isActive());
        assertEquals(0, watchDog.getRetryCount());
    }

    @Test
    public void aWatchDogOlderThanTenMinutesNoLongerRestartsAnything() {
        watchDog.start();
        long touched = SettingsManager.getGeneralSettings().watchDogLastUpdate.get();

        SettingsManager.getGeneralSettings().watchDogLastUpdate.set(touched - 9 * 60 * 1000L);
        assertTrue(watchDog.isActive());

        SettingsManager.getGeneralSettings().watchDogLastUpdate.set(touched - 11 * 60 * 1000L);
        shadowOf(app).clearStartedServices();
        assertFalse(watchDog.isActive());
        assertNull(nextServiceStart());
    }
}
