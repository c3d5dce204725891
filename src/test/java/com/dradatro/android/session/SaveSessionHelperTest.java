/*
 * Drives SaveSessionHelper.saveSession with the singleton CurrentSessionModel and reads the next
 * screen from Robolectric's record of started activities. The model's sport type and the
 * showDetail flag decide which activity is started, and its extras carry the session index. A
 * Saving subscriber on the default EventBus counts the SavingSessionEvents posted during a save.
 * The last test inserts a real local session row and checks that, after a save, the first update
 * to that row posts a sticky SharingListenerEvent and a later update does not replace it.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.activities.AdditionalInfoActivity;
import com.dradatro.android.activities.bolt.SessionDetailActivity;
import com.dradatro.android.common.sharing.events.SharingListenerEvent;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.events.system.SavingSessionEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** A finished session is saved, then the screen for its extra details (or its detail) follows. */
@RunWith(RobolectricTestRunner.class)
public class SaveSessionHelperTest {

    public static class Saving {
        /**
         * Holds the events in posting order; each test gets a new instance, so the list starts
         * empty.
         */
        final List<SavingSessionEvent> events = new ArrayList<>();

        @Subscribe
        public void on(SavingSessionEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit builds a new test object per test, so this subscriber and its counts never carry over.
     */
    private final Saving saving = new Saving();
    private Application app;
    private CurrentSessionModel model;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = CurrentSessionModel.getInstance();
        model.reset();
        // 5 is the value the next screen's sessionId extra must show.
        model.sessionIndex.set(5);
        model.distance.set(4200f);
        // Unregistered in tearDown; otherwise the default bus would keep delivering events to this
        // test's subscriber during later tests.
        EventBus.getDefault().register(saving);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(saving);
        model.reset();
    }

    /**
     * getNextStartedActivity also removes the intent from Robolectric's queue, so two calls in one
     * test see two different screens.
     */
    private Intent saveAndGetNextScreen(int sportType, boolean showDetail) {
        model.sportType.set(sportType);
        // Only the showDetail argument varies; the model carries the session index and distance
        // from setUp.
        SaveSessionHelper.saveSession(app, model, showDetail);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOutdoorSessionAsksForItsExtraDetails() {
        Intent next = saveAndGetNextScreen(1, false);
        assertEquals(AdditionalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the model's session index 5, and -1 would show it was missing.
        assertEquals(5, next.getIntExtra("sessionId", -1));
        assertTrue(next.getBooleanExtra("isNewSession", false));
        // No story-run id for a plain session.
        assertFalse(next.hasExtra("storyRunId"));

        // Saving is announced, then its end, whatever happens in between.
        assertEquals(2, saving.events.size());
    }

    @Test
    public void detailOrManualScreenWhereTheSessionNeedsIt() {
        // The same outdoor sport with showDetail true goes to the detail screen instead of the
        // extra-details form.
        Intent detail = saveAndGetNextScreen(1, true);
        assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isNewSession", false));

        // An indoor sport of group two goes on to the manual session form.
        Intent indoor = saveAndGetNextScreen(14, false);
        assertEquals(AddManualSessionActivity.class.getName(), indoor.getComponent().getClassName());
        assertTrue(indoor.getBooleanExtra("isNewIndoor", false));
    }

    @Test
    public void theSavedRowIsWatchedUntilItsFirstChangeOnly() {
        LocalSessions.setUp();
        // Clears any sticky event left by earlier tests, so a non-null event later can only come
        // from this save.
        EventBus.getDefault().removeStickyEvent(SharingListenerEvent.class);
        int session = LocalSessions.insert(1, new GregorianCalendar(2016, Calendar.JUNE, 1, 8, 0), 4_200, 1_800_000);
        // The model now points at the inserted row, so the save watches that row rather than index
        // 5.
        model.sessionIndex.set(session);
        // The row's own URI: the updates below go through it, and it is the row the save watches.
        Uri row = DradatroContentProvider.sessionUri(session);
        saveAndGetNextScreen(1, false);

        // the sync stores the session's server id: sharing gets its listener
        ContentValues synced = new ContentValues();
        synced.put("serverSessionId", 8_001L);
        // This first change of the row is what posts the sharing listener.
        app.getContentResolver().update(row, synced, null, null);
        SharingListenerEvent sharing = EventBus.getDefault().getStickyEvent(SharingListenerEvent.class);
        assertNotNull(sharing);

        // a later change of the row, such as a note, leaves sharing as it is: the row is no longer watched
        ContentValues note = new ContentValues();
        note.put("note", "windy");
        app.getContentResolver().update(row, note, null, null);
        // assertSame checks the very same sticky object, so the second update posted no new
        // SharingListenerEvent.
        assertSame(sharing, EventBus.getDefault().getStickyEvent(SharingListenerEvent.class));
        // Sticky events stay on the default bus between tests, so this one is removed here.
        EventBus.getDefault().removeStickyEvent(SharingListenerEvent.class);
    }
}
