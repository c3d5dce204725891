/*
 * Stores sessions entered by hand through ContentProviderDataManager after LocalSessions.setUp has
 * registered the providers and set the signed-in user. Each session is read back with
 * getSessionSummaryRecord and counted with the history's own visible-session selection, narrowed
 * to May 2016, so an edit that added a row instead of replacing one would show up as a count of 2.
 */
package com.dradatro.android.contentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.fragments.bolt.HistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** A session entered by hand is stored for the signed-in user, shows in the history, and can be edited. */
@RunWith(RobolectricTestRunner.class)
public class ManualSessionTest {

    private ContentProviderDataManager db;

    @Before
    public void setUp() {
        db = ContentProviderDataManager.getInstance(LocalSessions.setUp());
    }

    /**
     * Starts at 09:00 on 8 May 2016 in the default time zone (GregorianCalendar months count from
     * 0), and ends the given number of milliseconds later.
     */
    private static ManualSessionData ride(float metres, long millis) {
        ManualSessionData data = new ManualSessionData();
        data.setSportType(4);
        data.setStartTime(new GregorianCalendar(2016, Calendar.MAY, 8, 9, 0).getTimeInMillis());
        data.setDuration(millis);
        data.setEndTime(data.getStartTime() + millis);
        data.setDistance(metres);
        data.setCalories(900);
        return data;
    }

    private static int visibleInMay2016() {
        // Combines the history's visibility filter with year and month; May is matched as "5", one
        // more than Calendar.MAY.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.sessionsUri, null,
                HistoryFragment.SELECTION_VISIBLE_SESSIONS + " AND year = ? AND month = ?", new String[]{"2016", "5"}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void enteredSessionIsListedAndAnEditReplacesItsValues() {
        int id = db.insertManualSession(ride(25_000f, 3_600_000L));
        // A positive id means the row was stored.
        assertTrue(id > 0);
        assertEquals(1, visibleInMay2016());

        SessionSummary stored = db.getSessionSummaryRecord(id);
        assertEquals(25_000f, stored.getDistance(), 0f);
        assertEquals(3_600_000L, stored.getDuration());
        assertEquals(4, stored.getSportType());

        // The count stays at 1 after the edit, so the update replaces the session's values rather
        // than adding a second row.
        db.updateManualSession(id, ride(30_000f, 4_000_000L));
        assertEquals(30_000f, db.getSessionSummaryRecord(id).getDistance(), 0f);
        assertEquals(1, visibleInMay2016());
    }

    @Test
    public void sessionWithoutDistanceIsStillStoredAndEmptyEditsChangeNothing() {
        // no distance: the record splits cannot be worked out, the session itself is kept
        int id = db.insertManualSession(ride(0f, 1_800_000L));
        assertEquals(1_800_000L, db.getSessionSummaryRecord(id).getDuration());

        // A null edit leaves the stored duration and the visible count unchanged.
        db.updateManualSession(id, null);
        assertEquals(1_800_000L, db.getSessionSummaryRecord(id).getDuration());
        assertEquals(1, visibleInMay2016());
    }
}
