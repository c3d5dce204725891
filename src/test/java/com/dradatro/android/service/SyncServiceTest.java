/*
 * Checks the sync service's queue using test tasks that record their run and keep the finish
 * listener instead of calling it. The state is static because the service creates each task itself
 * from its class. ran lists runs in order, pending holds the running task's listener, and started
 * is a latch that a task counts down when it begins. Tests deliver start intents to one created
 * service, then either wait for its background work or finish the running task through pending and
 * sleep past the half-second delay. GeotaggedPhotoTest uses the same static state.
 */
package com.dradatro.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.SyncCompletedData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The sync queue: one task at a time, one waiting request per kind, the next one half a second after a finish. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * Written from the service's background thread and read by the test, so it is a thread-safe
     * list.
     */
    static final List<String> ran = new CopyOnWriteArrayList<>();
    /**
     * volatile, so the test thread sees a listener stored by the background thread.
     */
    static volatile SyncService.SyncFinishedListener pending;
    static volatile CountDownLatch started;

    /** A task that only records that it ran and leaves its finish to the test. */
    public static class SessionsTask extends SyncService.SyncTask {
        @Override
        public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener listener) {
            ran.add("sessions:" + intent.getStringExtra("page"));
            pending = listener;
            started.countDown();
        }
    }

    public static class PhotosTask extends SyncService.SyncTask {
        @Override
        public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener listener) {
            ran.add("photos");
            pending = listener;
            started.countDown();
        }
    }

    private Application app;
    private ServiceController<SyncService> controller;

    @Before
    public void setUp() {
        // LocalSessions.setUp returns the application the intents are built with. ran and started
        // are reset because they are static and outlive each test.
        app = LocalSessions.setUp();
        ran.clear();
        started = new CountDownLatch(1);
        controller = Robolectric.buildService(SyncService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Waits (up to 5 s) for the service's background thread. */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        // 250 polls 20 ms apart give the 5 s bound. The final call returns the outcome even when
        // the loop ran out.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
        }
        return done.call();
    }

    @Test
    public void aQueuedPhotoSyncWithNothingToUploadFinishesAndTheServiceStops() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        // start only sends an intent; nothing runs until that intent is delivered to the created
        // service.
        SyncService.start(app, GeotaggedPhotoSyncTask.class);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), intent.getComponent().getClassName());

        controller.withIntent(intent).startCommand(0, 1);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(SyncCompletedData.class) != null;
            }
        }));
        // Right after the finish the service has not stopped; the stop comes only after the
        // half-second delay.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // half a second after the finish the empty queue ends the service
        SystemClock.sleep(500);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(controller.get()).isStoppedBySelf();
            }
        }));
    }

    private void request(Class<? extends SyncService.SyncTask> task, String page) {
        Bundle extras = new Bundle();
        extras.putString("page", page);
        SyncService.startWithExtras(app, task, extras);
        // Every request is delivered to the same service instance, always with start id 1.
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    private void finishRunning() throws InterruptedException {
        // The latch is replaced before finishing, so only a task that starts after this finish can
        // count it down.
        started = new CountDownLatch(1);
        pending.onSyncFinished();
        // Sleeps past the half-second delay before the next queued item starts.
        SystemClock.sleep(500);
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void requestsQueueBehindTheRunningTaskOncePerKindAndABrokenTaskDoesNotStallTheQueue() throws Exception {
        SyncService.SyncBinder binder = (SyncService.SyncBinder) controller.get().onBind(new Intent());
        request(SessionsTask.class, "1");
        assertTrue(started.await(5, TimeUnit.SECONDS));

        request(PhotosTask.class, null);
        request(SessionsTask.class, "2");
        // A second and third sessions request arrive while a sessions task runs. Only one waiting
        // request per kind is kept, and the run order below shows it is the one with page 2.
        request(SessionsTask.class, "3");
        assertTrue(binder.isQueued(PhotosTask.class));
        assertTrue(binder.isQueued(SessionsTask.class));
        // Only the first task has run so far.
        assertEquals(1, ran.size());

        // finishing the running task starts the oldest waiting one, then the other
        finishRunning();
        // Photos was queued before sessions page 2, so it runs first.
        assertEquals("photos", ran.get(1));
        assertFalse(binder.isQueued(PhotosTask.class));
        finishRunning();
        assertEquals("sessions:2", ran.get(2));

        // a task that cannot be made counts as finished, and the one behind it runs
        request(SyncService.SyncTask.class, null);
        request(PhotosTask.class, null);
        started = new CountDownLatch(1);
        // Finishing sessions page 2 moves the queue to the broken task, then after another delay
        // to photos, which is why up to three rounds are allowed.
        pending.onSyncFinished();
        for (int i = 0; i < 3 && started.getCount() > 0; i++) {
            SystemClock.sleep(500);
            started.await(1, TimeUnit.SECONDS);
        }
        assertEquals("photos", ran.get(3));
        // Four runs in all: sessions page 3 never ran, and the broken task added nothing.
        assertEquals(4, ran.size());
    }
}
