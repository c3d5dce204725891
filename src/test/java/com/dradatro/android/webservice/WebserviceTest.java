package com.dradatro.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradatro.android.LocalServer;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.AbstractSyncListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The session sync of the web service: the list of the sessions changed on the server, then their details. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    @Test
    public void aSyncListWithoutSessionsEndsTheSyncAndTheNextSyncRuns() throws Exception {
        Application app = LocalSessions.setUp();
        try (LocalServer server = new LocalServer().useForTheApp()) {
            server.answer("/runsessions/synclist", 200, "{\"runSessions\":[]}");
            final AtomicInteger ended = new AtomicInteger();
            final AtomicInteger refused = new AtomicInteger();
            AbstractSyncListener listener = new AbstractSyncListener() {
                @Override
                public void onSuccess(int status, Object result) {
                    if (status == -4 || status == -5) {
                        ended.incrementAndGet();
                    }
                }

                @Override
                public void onError(int status, Exception exception, String message) {
                    refused.incrementAndGet();
                }
            };
            for (int sync = 1; sync <= 2; sync++) {
                Webservice.syncSessions(DradatroWebserviceDataWrapper.createSyncListHelper(0, System.currentTimeMillis(), app),
                        DradatroWebserviceDataWrapper.createRunSessionDetailHelper(), listener);
                final int done = sync;
                assertTrue(LocalServer.await(() -> ended.get() == done));
            }
            assertEquals(0, refused.get());
        }
    }
}
