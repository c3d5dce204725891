/*
 * Exercises the geotagged photo queue kept by the content provider data manager, and the sync
 * tasks that drain it. Helpers insert a session, set its online flag and server session id, and
 * add photos whose paths point under /photos. The tests check which photos count as waiting for
 * upload, and that an empty queue finishes the photo sync at once. They also check that a session
 * sync is followed by the upload of its photos, and that a photo with no file does not block the
 * items queued behind it. setUp clears sticky EventBus events, so a SyncCompletedData left by
 * another test cannot satisfy a check here.
 */
package com.dradatro.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.SyncCompletedData;

import com.dradatro.android.StartRunner;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Photos taken during a session wait for upload once the session is on the server, and leave the queue when uploaded; one that cannot be read does not stop the sync queue. */
@RunWith(RobolectricTestRunner.class)
public class GeotaggedPhotoTest {

    private ContentProviderDataManager db;

    @Before
    public void setUp() {
        // The data manager is bound to the application that LocalSessions.setUp prepares afresh
        // for each test.
        db = ContentProviderDataManager.getInstance(LocalSessions.setUp());
        EventBus.getDefault().removeAllStickyEvents();
    }

    private int session(boolean online, long serverId) {
        // The session is inserted first and then updated by _ID, because the insert helper takes
        // neither an online flag nor a server id.
        int id = LocalSessions.insert(4, new GregorianCalendar(2016, Calendar.JUNE, 1, 8, 0), 30_000, 5_400_000);
        ContentValues values = new ContentValues();
        values.put("isOnline", online ? 1 : 0);
        values.put("serverSessionId", serverId);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(id)});
        return id;
    }

    private void photo(int sessionId, long timestamp) {
        // The path /photos/<timestamp>.jpg names no file on the device. The timestamp also serves
        // as the key that setSessionIntField uses below.
        db.addGeoTaggedPhoto(new GeotaggedPhoto(sessionId, 0L, 640, 480, 1000, "/photos/" + timestamp + ".jpg", "summit",
                timestamp, 1_200_000, 12_000, false, new GpsCoordinate(15.4f, 47.1f, 1200f)));
    }

    @Test
    public void photoOfASyncedSessionWaitsForUploadUntilItsAssetIdIsStored() {
        photo(session(true, 8_001L), 1_464_768_000_000L);

        List<GeotaggedPhotoBean> pending = db.getPhotoBeansToUpload(LocalSessions.USER_ID);
        assertEquals(1, pending.size());
        // The bean carries the session's server id, not its local _ID.
        assertEquals(8_001L, pending.get(0).getServerSessionId());
        assertEquals(12_000, pending.get(0).getDistance());

        // what the upload callback stores on success
        db.setSessionIntField(1_464_768_000_000L, 55);
        assertEquals(0, db.getPhotoBeansToUpload(LocalSessions.USER_ID).size());
    }

    @Test
    public void photosOfLocalSessionsAreNotUploadedAndAnEmptyQueueFinishesTheSyncAtOnce() {
        photo(session(false, 0L), 1_464_768_000_000L);
        // A session that is not online yields no photos to upload, neither for its user id nor for
        // any other.
        assertEquals(0, db.getPhotoBeansToUpload(LocalSessions.USER_ID).size());
        assertEquals(0, db.getPhotoBeansToUpload(LocalSessions.USER_ID + 1).size());

        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final boolean[] finished = {false};
        new GeotaggedPhotoSyncTask().doSync(new Intent(), RuntimeEnvironment.getApplication(), new SyncService.SyncFinishedListener() {
            @Override
            public void onSyncFinished() {
                finished[0] = true;
            }
        });
        // Checked immediately after doSync returns: with nothing queued, the task finishes
        // synchronously and leaves a sticky SyncCompletedData.
        assertEquals(true, finished[0]);
        assertNotNull(EventBus.getDefault().getStickyEvent(SyncCompletedData.class));
    }

    /**
     * Counts asset rows marked as uploaded that also have a positive asset id. The cursor is
     * closed even if counting throws.
     */
    private static int uploadedPhotos() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DradatroContentProvider.ASSETS_URI, null, "isUploaded=1 AND assetId>0", null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void twoPhotosOfARecordedSessionUploadWithTheSyncAfterIt() throws Exception {
        StartRunner.signUpOnTheStandIn("photos@mail.example");
        int session = LocalSessions.insert(4, new GregorianCalendar(2016, Calendar.JUNE, 1, 8, 0), 30_000, 5_400_000);
        ContentValues owner = new ContentValues();
        // The session gets the signed-up user's id, so the sync for that account includes it.
        owner.put("userId", UserSettings2.getInstance().userId.get());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, owner, "_ID=?", new String[]{String.valueOf(session)});
        // Two photos ten minutes apart, each backed by a real four-byte temporary file that the
        // upload can read; deleteOnExit removes the files when the JVM ends.
        for (long taken : new long[]{1_464_768_600_000L, 1_464_769_200_000L}) {
            File image = File.createTempFile("summit", ".jpg");
            image.deleteOnExit();
            Files.write(image.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            db.addGeoTaggedPhoto(new GeotaggedPhoto(session, 0L, 640, 480, 1000, image.getPath(), "summit",
                    taken, 1_200_000, 12_000, false, new GpsCoordinate(15.4f, 47.1f, 1200f)));
        }

        // the sync the app starts for a saved session: the session goes up, then its photos
        SyncService.start(RuntimeEnvironment.getApplication(), SportSessionSyncTask.class);
        // Only the session sync is started. runSyncsUntil keeps running syncs until both photos
        // have positive asset ids, so the photos go up in the syncs that follow the session.
        assertTrue(StartRunner.runSyncsUntil(() -> uploadedPhotos() == 2));
    }

    @Test
    public void aPhotoWhoseFileIsGoneDoesNotHoldUpTheSyncItemsQueuedAfterIt() throws Exception {
        // its file, /photos/<time>.jpg, is not on the device
        photo(session(true, 8_001L), 1_464_768_000_000L);
        // The sessions task reports through SyncServiceTest's static list and latch, so both are
        // reset here.
        SyncServiceTest.ran.clear();
        SyncServiceTest.started = new CountDownLatch(1);
        // One created service receives both start intents, with start ids 1 and 2, so the sessions
        // request queues behind the photo sync.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create();
        SyncService.start(RuntimeEnvironment.getApplication(), GeotaggedPhotoSyncTask.class);
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        Bundle extras = new Bundle();
        extras.putString("page", "after the photo");
        SyncService.startWithExtras(RuntimeEnvironment.getApplication(), SyncServiceTest.SessionsTask.class, extras);
        service.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);

        // the queue takes the next item half a second after a finish
        for (int i = 0; i < 20 && SyncServiceTest.started.getCount() > 0; i++) {
            SystemClock.sleep(500);
            SyncServiceTest.started.await(500, TimeUnit.MILLISECONDS);
        }
        // Only the sessions task writes to ran, so this single entry shows that the item behind
        // the unreadable photo ran.
        assertEquals("[sessions:after the photo]", SyncServiceTest.ran.toString());
        // the photo waits for the next sync
        assertEquals(1, db.getPhotoBeansToUpload(LocalSessions.USER_ID).size());
        service.destroy();
    }
}
