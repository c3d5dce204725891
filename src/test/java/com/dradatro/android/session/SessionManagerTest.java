/*
 * Calls a SessionManager directly, as the session service would: start, sensor readings, pause and
 * resume, a time tick and stop. Results are read back from the singleton CurrentSessionModel, the
 * sticky SessionStatusChangedEvent, the content provider and Robolectric's list of started
 * services. The fix and cadence helpers share one clock, fixTime, and advance it 20 s per reading,
 * so tests set it from the model's start time before sending readings that must count. tearDown
 * stops a session still recording and destructs the manager, so the singleton is clean for the
 * next test.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Recording a GPS session: start, fixes, pause, resume and stop, and the music that follows it. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /** About 111 m between two fixes 0.001 degrees of latitude apart. */
    private static final float STEP = 111f;

    private Application app;
    private CurrentSessionModel model;
    private SessionManager manager;
    /**
     * Time of the last synthetic reading, in ms; every fix or cadence reading adds 20000 before
     * using it.
     */
    private long fixTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        model.reset();
        manager = new SessionManager(app);
        // Starts the manager from a cleared session state before each test.
        manager.resetSession();
    }

    @After
    public void tearDown() {
        // Only a test that left a session running needs this stop.
        if (model.isRecording()) {
            manager.onStopSession(new StopSessionEvent(true));
        }
        // Every test builds its own manager, so this one is destructed before the next is made.
        manager.destruct();
        model.reset();
    }

    /**
     * Sends a GPS fix at longitude 13.0 with 5 m accuracy and 4 m/s speed straight to
     * onSensorValueReceived, without going through EventBus.
     */
    private void fix(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(13.0);
        location.setAccuracy(5f);
        location.setSpeed(4f);
        fixTime += 20000;
        location.setTime(fixTime);
        LocationData data = new LocationData(fixTime, location, Sensor.SourceType.LOCATION_GPS);
        manager.onSensorValueReceived(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_GPS,
                Sensor.SourceCategory.LOCATION, data, 3, true));
    }

    /**
     * Cadence readings advance the same fixTime, so fixes and cadence stay on one timeline.
     */
    private void cadence(int rpm) {
        fixTime += 20000;
        manager.onSensorValueReceived(new ProcessedSensorEvent<>(Sensor.SourceType.CADENCE,
                Sensor.SourceCategory.CADENCE, new CombinedBikeData(fixTime, 5f, rpm, 100, 0, 0f), 3, true));
    }

    /**
     * Throws a NullPointerException if no status was ever posted, so it is only called after
     * startSession.
     */
    private SessionStatusChangedEvent.SessionStatus status() {
        return EventBus.getDefault().getStickyEvent(SessionStatusChangedEvent.class).getStatus();
    }

    /** As the session service does it on a pause and on a resume command. */
    private void pause() {
        // clearSessionState comes before onPause, in the same order the service uses.
        manager.clearSessionState(true);
        manager.onPause(true);
    }

    private void resume() {
        // The elapsed time is updated before onResume, in the same order the service uses.
        manager.updateElapsedTime();
        manager.onResume(true);
    }

    @Test
    public void distanceGrowsWithFixesButNotWhilePaused() {
        manager.startSession(new StartSessionEvent(false, 1));
        assertTrue(model.isRecording());
        // With fixTime at the start, the first fix lands 20 s into the session and is counted.
        fixTime = model.getStartTime();

        fix(48.000);
        fix(48.001);
        // 0.001° of latitude is about 111 m, since one degree is about 111 km, so STEP is checked
        // within 1 m.
        assertEquals(STEP, model.distance.get(), 1f);

        pause();
        assertTrue(model.isPaused());
        assertEquals(SessionStatusChangedEvent.SessionStatus.Paused, status());
        fix(48.010);                       // a kilometre away while paused: not counted
        assertEquals(STEP, model.distance.get(), 1f);

        resume();
        fix(48.010);                       // the first fix after a pause only sets the start point
        fix(48.011);
        // Two counted steps: 48.000 to 48.001 before the pause and 48.010 to 48.011 after it. The
        // 1 km jump across the pause adds nothing, so about 222 m.
        assertEquals(2 * STEP, model.distance.get(), 2f);

        manager.onStopSession(new StopSessionEvent(false));
        assertFalse(model.isRecording());
        assertEquals(SessionStatusChangedEvent.SessionStatus.Stopped, status());

        // Queued writes are flushed first, so the buffered GPS data below holds every stored
        // point.
        ContentProviderDataManager.getInstance(app).processPendingWrites();
        List<SessionGpsData> stored = ContentProviderDataManager.getInstance(app).getBufferedGpsData();
        // At least the four fixes sent while not paused; the last stored point carries the model's
        // total distance.
        assertTrue(stored.size() >= 4);
        assertEquals(2 * STEP, stored.get(stored.size() - 1).getDistance(), 2f);
    }

    @Test
    public void theSpeedOfAFixIsShownAndKeptInKilometresPerHour() {
        manager.startSession(new StartSessionEvent(false, 1));
        fixTime = model.getStartTime();
        fix(48.000);                       // 4 m/s
        // 4 m/s × 3.6 = 14.4 km/h, for both the current and the maximum speed.
        assertEquals(14.4f, model.speed.get(), 0.01f);
        assertEquals(14.4f, model.maxSpeed.get(), 0.01f);
    }

    @Test
    public void fixesBeforeTheStartOrFromAnotherSourceAddNoDistance() {
        fixTime = 0;
        fix(48.000);                       // no session yet
        manager.startSession(new StartSessionEvent(false, 1));
        // The next fix lands 10 s before the start and is dropped; the one after lands 10 s after
        // the start and is the first counted.
        fixTime = model.getStartTime() - 30000;
        fix(48.001);                       // taken before the start: dropped
        fix(48.002);                       // the first counted fix: nothing to measure from
        assertEquals(0f, model.distance.get(), 0f);

        Location network = new Location("network");
        network.setLatitude(48.010);
        network.setLongitude(13.0);
        // A network fix 1 km away still leaves the distance at 0.
        manager.onSensorValueReceived(new ProcessedSensorEvent<>(Sensor.SourceType.LOCATION_NETWORK,
                Sensor.SourceCategory.LOCATION, new LocationData(fixTime + 1000, network,
                        Sensor.SourceType.LOCATION_NETWORK), 3, true));
        assertEquals(0f, model.distance.get(), 0f);
    }

    @Test
    public void theCurrentSpeedIsTakenOverTheLastSplit() {
        manager.startSession(new StartSessionEvent(false, 1));
        fixTime = model.getStartTime();
        // 21 fixes, 20 steps of 111 m, each 20 s: 5.55 m/s × 3.6 ≈ 20 km/h.
        for (int i = 0; i <= 20; i++) {
            fix(48.000 + i * 0.001);       // 111 m each 20 s, 20 km/h, past a kilometre or a mile
        }
        // The recorder collects the posted events; it is unregistered in finally so a failing tick
        // cannot leave it on the bus.
        WorkoutManagerTest.Recorder recorder = new WorkoutManagerTest.Recorder();
        EventBus.getDefault().register(recorder);
        try {
            // The elapsed time is fixTime minus the start, 21 × 20 s = 420 s, the time of the last
            // fix.
            manager.onUpdateCalculationTime(new SessionTimeEvent(0, fixTime - model.getStartTime()));
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
        SessionData data = recorder.of(SessionDataEvent.class).get(0).getSessionData();
        assertEquals(20f, data.getSpeed(), 0.1f);
    }

    /**
     * Drains started services up to the first music control intent, dropping the others on the
     * way, so a second call only sees later commands. Returns null once the queue is empty.
     */
    private Intent nextMusicCommand() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if ("com.dradatro.musicplayer.control".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aChosenPlaylistPausesAndResumesWithTheSession() {
        manager.startSession(new StartSessionEvent(false, 1));
        pause();
        resume();
        assertNull(nextMusicCommand());    // no playlist asked for: the music is left alone

        // The 7 must come back in the command's playlist.id extra.
        manager.startMusicPlaylist(7L);
        Intent play = nextMusicCommand();
        assertEquals("com.dradatro.android.music", play.getPackage());
        assertEquals(5, play.getIntExtra("action", -1));
        assertEquals(7L, play.getLongExtra("playlist.id", -1));

        pause();
        // Once a playlist is chosen, pause and resume each start one more control command, with
        // action 13 and then 14.
        assertEquals(13, nextMusicCommand().getIntExtra("action", -1));
        resume();
        assertEquals(14, nextMusicCommand().getIntExtra("action", -1));
    }

    @Test
    public void aNoteWrittenDuringTheSessionIsKeptWhenTheSessionIsSaved() {
        manager.startSession(new StartSessionEvent(false, 1));
        int sessionId = model.sessionIndex.get();
        ContentValues note = new ContentValues();
        note.put("note", "Headwind all the way back");
        // The note is written through the content resolver while the session is recording, not
        // through the manager.
        app.getContentResolver().update(DradatroContentProvider.sessionsUri, note, "_ID=?", new String[]{String.valueOf(sessionId)});

        pause();
        resume();
        manager.onStopSession(new StopSessionEvent(false));
        // Pending writes are flushed so the stop's write to the row is done before the note is
        // read back.
        ContentProviderDataManager.getInstance(app).processPendingWrites();

        Cursor row = app.getContentResolver().query(DradatroContentProvider.sessionsUri, new String[]{"note"},
                "_ID=?", new String[]{String.valueOf(sessionId)}, null);
        assertTrue(row.moveToFirst());
        assertEquals("Headwind all the way back", row.getString(0));
        row.close();
    }

    @Test
    public void theNextSessionShowsItsOwnMaximumCadence() {
        manager.startSession(new StartSessionEvent(false, 1));
        fixTime = model.getStartTime();
        cadence(90);
        assertEquals(90, (int) model.maxCadence.get());
        manager.onStopSession(new StopSessionEvent(false));
        manager.resetSession();            // as the session service does when the session is completed

        manager.startSession(new StartSessionEvent(false, 1));
        fixTime = model.getStartTime();
        cadence(60);
        // 60 is below the first session's 90, so a maximum carried over from the first session
        // would read 90.
        assertEquals(60, (int) model.maxCadence.get());
    }
}
