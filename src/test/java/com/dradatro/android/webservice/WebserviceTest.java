/*
 * Runs Webservice against a LocalServer that answers fixed JSON for given paths, with
 * LocalSessions seeding the app's data. The first test syncs twice against an empty sync list and
 * waits for the end status of each run. The second hands SessionUploadWithPhotosCallback a server
 * answer for an uploaded session and waits until the session's photo is uploaded and tagged.
 * Listeners count statuses in AtomicIntegers because the answers arrive off the test thread while
 * LocalServer.await polls them.
 */
package com.dradatro.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.LocalServer;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.AbstractSyncListener;
import com.dradatro.android.webservice.callback.DownloadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/** The session sync of the web service: the list of the sessions changed on the server, then their details. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    @Test
    public void aSyncListWithoutSessionsEndsTheSyncAndTheNextSyncRuns() throws Exception {
        Application app = LocalSessions.setUp();
        // Try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer().useForTheApp()) {
            server.answer("/runsessions/synclist", 200, "{\"runSessions\":[]}");
            final AtomicInteger ended = new AtomicInteger();
            final AtomicInteger refused = new AtomicInteger();
            AbstractSyncListener listener = new AbstractSyncListener() {
                @Override
                public void onSuccess(int status, Object result) {
                    // Both -4 and -5 count as the end of a sync run; the test does not tell them
                    // apart.
                    if (status == -4 || status == -5) {
                        ended.incrementAndGet();
                    }
                }

                @Override
                public void onError(int status, Exception exception, String message) {
                    refused.incrementAndGet();
                }
            };
            // The second run only ends if the first one, finished with an empty list, left the
            // sync able to start again.
            for (int sync = 1; sync <= 2; sync++) {
                Webservice.syncSessions(DradatroWebserviceDataWrapper.createSyncListHelper(0, System.currentTimeMillis(), app),
                        DradatroWebserviceDataWrapper.createRunSessionDetailHelper(), listener);
                // This is a final copy of the loop counter, since the lambda cannot capture sync
                // itself.
                final int done = sync;
                assertTrue(LocalServer.await(() -> ended.get() == done));
            }
            // Any onError call in either run fails the test here.
            assertEquals(0, refused.get());
        }
    }

    @Test
    public void aPhotoUploadedAfterItsSessionKeepsTheSessionIdAndGetsItsAssetId() throws Exception {
        LocalSessions.setUp();
        try (LocalServer server = new LocalServer().useForTheApp()) {
            server.answer("/assets/upload", 200, "{\"assetId\":55}");
            // A temporary file gives the upload real bytes to read, and deleteOnExit removes it
            // when the JVM ends.
            File image = File.createTempFile("summit", ".jpg");
            image.deleteOnExit();
            Files.write(image.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            GeotaggedPhotoBean photo = new GeotaggedPhotoBean(image, 0L, 15.4f, 47.1f, 1_464_768_600_000L, 12_000,
                    1_200_000, "summit", 640, 480);
            final AtomicInteger photosDone = new AtomicInteger();
            final AtomicInteger refused = new AtomicInteger();
            DownloadCallback listener = new DownloadCallback() {
                @Override
                public void onSuccess(int status, Object result) {
                    // Only status -3 marks the photo as done; other successes are ignored.
                    if (status == -3) {
                        photosDone.incrementAndGet();
                    }
                }

                @Override
                public void onError(int status, Exception exception, String message) {
                    refused.incrementAndGet();
                }

                @Override
                public void updateProgress(int progress) {
                }

                @Override
                public void updateProgress(int progress, int max) {
                }

                @Override
                public void updateStatusText(int code, String text) {
                }
            };
            // The parser only turns a response into a RunSessionUploadResponse through
            // Webservice.fromJson and builds no request.
            ResponseParser<Void, RunSessionUploadResponse> parser = new ResponseParser<Void, RunSessionUploadResponse>() {
                @Override
                public RunSessionUploadResponse parse(String response) {
                    return Webservice.fromJson(response, RunSessionUploadResponse.class);
                }

                @Override
                public Void buildRequest(Object... args) {
                    return null;
                }
            };

            // the server has stored the session as 8001; the session's photo goes up next
            new SessionUploadWithPhotosCallback(listener, parser, Collections.singletonList(photo))
                    .onSuccess(200, "{\"runSessionId\":8001}", new Hashtable<String, String>());
            // Waiting on either counter ends the wait as soon as the upload fails, instead of
            // waiting until await gives up.
            assertTrue(LocalServer.await(() -> photosDone.get() == 1 || refused.get() > 0));
            assertEquals(0, refused.get());
            // 8001 comes from the runSessionId passed to onSuccess above, and 55 comes from the
            // server's assetId answer.
            assertEquals(8001L, photo.getServerSessionId());
            assertEquals(55, photo.getAssetId());
        }
    }
}
