/*
 * Checks how WebserviceRequests.createLocationUpdateRequest turns the shared CurrentSessionModel
 * and a list of GPS points, with optional heart rates, into a LocationUpdateRequest. setUp writes
 * fixed totals into the singleton model and pauses it, so each test can compare the request's
 * distance, duration and paused flag with known values. tearDown unpauses and resets the model,
 * because the singleton outlives each test. The encoded trace is decoded again to check that the
 * points survive the round trip, and a session id of -1 yields no request at all.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.StreamUtils;
import com.dradatro.android.util.download.WebserviceRequests;

import at.dradatro.server.comm.resources.data.sportsession.v2.LocationUpdateRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The live-tracking update the app sends for a running session (its local part, no server). */
@RunWith(RobolectricTestRunner.class)
public class LiveTrackingRequestTest {

    private CurrentSessionModel model;

    @Before
    public void setUp() {
        // The model is a process-wide singleton, so reset clears whatever an earlier test left in
        // it.
        model = CurrentSessionModel.getInstance();
        model.reset();
        // 1234.9 m on purpose: the request's integer distance of 1234 shows the fraction is
        // dropped, not rounded up.
        model.distance.set(1234.9f);
        model.duration.set(300000L);
        // The paused state is what makes the request's paused flag true.
        model.setPaused(true, true);
    }

    @After
    public void tearDown() {
        // Unpause before the reset, so the next test does not start from a paused model.
        model.setPaused(false, true);
        model.reset();
    }

    private static SessionGpsData point(long time, float latitude, float distance) {
        // Only the time, latitude and distance vary between points; every other field is fixed.
        // The eighth argument is the time less 1000, so the first point at 1000 gets 0 there.
        return new SessionGpsData(time, time, 13.0f, latitude, 400f, 5, 3.5f, (int) (time - 1000), distance, 0f, 0f);
    }

    @Test
    public void anUpdateCarriesTheSessionTotalsAndTheNewTrace() throws Exception {
        List<SessionGpsData> track = Arrays.asList(point(1000, 48.0f, 0f), point(6000, 48.0004f, 45f));
        List<HeartRateDataNew> heartRates = Collections.singletonList(
                new HeartRateDataNew(140, 6000, 5000, 45, 42));

        // Both null arguments and the model are passed as given; the session totals come from the
        // model, not from the points.
        LocationUpdateRequest request = WebserviceRequests.createLocationUpdateRequest(42, track, heartRates,
                null, null, model).getRequest();

        assertEquals(Long.valueOf(42), request.getSessionId());
        assertEquals(Integer.valueOf(1234), request.getDistance());
        assertEquals(Integer.valueOf(300000), request.getDuration());
        assertTrue(request.getPaused());
        assertEquals(Long.valueOf(6000), request.getTime());   // the last point's time
        assertEquals(Integer.valueOf(2), request.getGpsData().getCount());
        assertEquals(Integer.valueOf(1), request.getHeartRateData().getCount());

        // The trace's bytes go through StreamUtils.encodeBytes and then
        // SessionUtils.decodeGpsTrace, so the asserts see the points as decoded rather than as
        // built.
        List<SessionGpsData> sent = SessionUtils.decodeGpsTrace(
                StreamUtils.encodeBytes(request.getGpsData().getTrace().getBytes()));
        assertEquals(2, sent.size());
        assertEquals(48.0004f, sent.get(1).getLatitude(), 0f);
        assertEquals(45f, sent.get(1).getDistance(), 0f);
    }

    @Test
    public void aLongTraceIsSampledDownToTheServersMaximum() throws Exception {
        List<SessionGpsData> track = new ArrayList<>();
        // 40 points, 5 s apart and each 45 m further on; the last, s = 39, sits at 39 × 45 = 1755
        // m.
        for (int s = 0; s < 40; s++) {
            track.add(point(1000 + s * 5000, 48.0f + s * 0.0004f, s * 45f));
        }

        // The track is sampled to 15 before the request is built; the count check then expects 16.
        LocationUpdateRequest request = WebserviceRequests.createLocationUpdateRequest(42,
                SessionUtils.sampleList(track, 15), null, null, null, model).getRequest();

        // 15 evenly spaced points and the last one
        assertEquals(Integer.valueOf(16), request.getGpsData().getCount());
        List<SessionGpsData> sent = SessionUtils.decodeGpsTrace(
                StreamUtils.encodeBytes(request.getGpsData().getTrace().getBytes()));
        assertEquals(0f, sent.get(0).getDistance(), 0f);
        // Index 15 is the last point sent, at 1755 m, so sampling keeps the track's final point.
        assertEquals(1755f, sent.get(15).getDistance(), 0f);
    }

    @Test
    public void nothingIsSentBeforeTheServerGaveTheSessionAnId() {
        // Without a server id (-1), both the location update and the end request come back null.
        assertNull(WebserviceRequests.createLocationUpdateRequest(-1, Collections.<SessionGpsData>emptyList(),
                null, null, null, model));
        assertNull(WebserviceRequests.createRunSessionEndRequest(-1, null, null, null, null, model));
    }
}
