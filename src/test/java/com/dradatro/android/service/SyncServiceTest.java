package com.dradatro.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The sync queue: one task at a time, one waiting request per kind, the next one after a finish. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    static final List<String> ran = new CopyOnWriteArrayList<>();
    static volatile SyncService.SyncFinishedListener pending;
    static volatile CountDownLatch started;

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

    private ServiceController<SyncService> controller;

    @Before
    public void setUp() {
        ran.clear();
        started = new CountDownLatch(1);
        controller = Robolectric.buildService(SyncService.class).create();
    }

    private void request(Class<? extends SyncService.SyncTask> task, String page) {
        Bundle extras = new Bundle();
        extras.putString("page", page);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class).putExtras(extras);
        intent.putExtra("syncType", task);
        controller.get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void requestsQueueBehindTheRunningTaskOncePerKind() throws Exception {
        SyncService.SyncBinder binder = (SyncService.SyncBinder) controller.get().onBind(new Intent());
        request(SessionsTask.class, "1");
        assertTrue(started.await(5, TimeUnit.SECONDS));

        request(PhotosTask.class, null);
        request(SessionsTask.class, "2");
        request(SessionsTask.class, "3");
        assertTrue(binder.isQueued(PhotosTask.class));
        assertTrue(binder.isQueued(SessionsTask.class));
        assertEquals(1, ran.size());

        // finishing the running task starts the oldest waiting one, then the other
        started = new CountDownLatch(1);
        pending.onSyncFinished();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals("photos", ran.get(1));
        assertFalse(binder.isQueued(PhotosTask.class));

        started = new CountDownLatch(1);
        pending.onSyncFinished();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals("sessions:2", ran.get(2));
        assertEquals(3, ran.size());
        controller.destroy();
    }
}
