/*
 * Stores a local session, writes encoded GPS and heart-rate traces into its row through the
 * content resolver, then calls SessionPreviewFragment.loadSessionData directly and checks the
 * decoded traces. The altitude trace is expected to come from the GPS points: its third entry
 * holds 175, the altitude of the third point.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The session data the preview loads in the background for a stored session. */
@RunWith(RobolectricTestRunner.class)
public class SessionPreviewFragmentTest {

    @Test
    public void sessionWithHeartRateIsLoadedWithItsHeartRateAndAltitude() {
        Application app = LocalSessions.setUp();
        // The returned manager is not kept; the call makes it exist for the application before the
        // load.
        ContentProviderManager.getInstance(app);
        Calendar start = new GregorianCalendar(2024, Calendar.MAY, 4, 9, 0);
        // Sport 4, 200 m over 60,000 ms; the returned row id ties the traces and heart-rate
        // samples to this session.
        int sessionId = LocalSessions.insert(4, start, 200, 60_000);
        long t = start.getTimeInMillis();
        ContentValues traces = new ContentValues();
        traces.put("gpsTrace", DradatroUtils.encodeGpsTrace(Arrays.asList(
                new SessionGpsData(t, t, 16.37f, 48.20f, 170f, 5, 12f, 0, 0f, 0f, 0f),
                new SessionGpsData(t + 30_000, t + 30_000, 16.371f, 48.201f, 172f, 5, 12f, 30_000, 100f, 2f, 0f),
                new SessionGpsData(t + 60_000, t + 60_000, 16.372f, 48.202f, 175f, 5, 12f, 60_000, 200f, 5f, 0f))));
        // Each encoded trace is stored with its point count: three GPS points and, below, two
        // heart-rate samples.
        traces.put("gpsTraceCount", 3);
        traces.put("hrTrace", DradatroUtils.encodeHeartRateTrace(Arrays.asList(
                new HeartRateDataNew(120, t, 0, 0, sessionId),
                new HeartRateDataNew(140, t + 60_000, 60_000, 200, sessionId))));
        traces.put("hrTraceCount", 2);
        // The update targets only the row whose _ID equals the new session's id.
        app.getContentResolver().update(DradatroContentProvider.sessionsUri, traces, "_ID=?", new String[]{String.valueOf(sessionId)});

        // The fragment is a fresh instance that is never attached to an activity.
        SessionData data = SessionPreviewFragment.loadSessionData(new SessionPreviewFragment(), sessionId, true, 0, 0, 2, t, false, 4);

        assertEquals(3, data.gpsTrace.size());
        assertNotNull(data.heartrateTrace);
        // Index 1 is the second sample, recorded at 60,000 ms with 140 beats.
        assertEquals(140, data.heartrateTrace.get(1).getHeartRate());
        assertNotNull(data.altitudeTrace);
        assertEquals(175f, data.altitudeTrace.get(2).getAltitude(), 0f);
    }
}
