/*
 * Checks which session updates a VoiceFeedbackFilter lets through. Each test sets the distance and
 * time intervals on the voice-feedback settings instance and the unit system, then feeds events
 * through a fresh filter and compares the ones that pass, written as a short string. Distance
 * steps are checked in kilometres and in imperial half-miles, time steps only while the distance
 * stays zero, and forced and message events always pass. A SessionDistanceFilter's once-per-step
 * beep is checked on its own. setUp and tearDown put the unit system and intervals back, so values
 * one test sets do not reach the next.
 */
package com.dradatro.android.events.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When voice feedback speaks during a session: every distance or time interval the user set on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackFilterTest {

    private DradatroVoiceFeedbackSettings settings;
    private GeneralSettings general;

    @Before
    public void setUp() {
        settings = DradatroVoiceFeedbackSettings.getInstance();
        general = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        // Metric is forced before every test because one test switches to imperial and the
        // instance comes from getInstance rather than being built per test.
        general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_METRIC);
    }

    @After
    public void tearDown() {
        // Restores a 1 km distance step and a zero time step so later tests start from the same
        // intervals.
        general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_METRIC);
        settings.distanceIntervalSetting.set(1.0f);
        settings.timeIntervalSetting.set(0);
    }

    /**
     * Only distance and duration are set; every other SessionData field keeps the no-argument
     * constructor's value.
     */
    private static SessionDataEvent at(int metres, int millis) {
        SessionData data = new SessionData();
        data.setDistance(metres);
        data.setDuration(millis);
        return new SessionDataEvent(data);
    }

    /** The distances or durations (in order) at which the filter lets an update through. */
    private static String spoken(VoiceFeedbackFilter filter, SessionDataEvent... events) {
        StringBuilder said = new StringBuilder();
        for (SessionDataEvent event : events) {
            if (filter.isRelevantEvent(event)) {
                // The prefix is "d" when the passing data carries the play-beep flag and "t"
                // otherwise, so the strings tell distance triggers from time triggers; the number
                // is the distance when positive, else the duration, so at(0, 60000) shows as
                // "t60000".
                said.append(event.getData().isPlayBeep() ? "d" : "t")
                        .append(event.getData().getDistance() > 0 ? event.getData().getDistance() : event.getData().getDuration())
                        .append(' ');
            }
        }
        // Trimming drops the trailing space, and no passing event gives the empty string.
        return said.toString().trim();
    }

    @Test
    public void everyKilometreOrHalfKilometreOrMile() {
        settings.distanceIntervalSetting.set(1.0f);
        settings.timeIntervalSetting.set(0);
        // With a 1 km step, 900 is short, 1000 crosses the first step, 1500 does not cross, 2050
        // crosses the second step even though it overshoots, 2900 is short and 3000 crosses the
        // third.
        assertEquals("d1000 d2050 d3000",
                spoken(new VoiceFeedbackFilter(), at(900, 0), at(1000, 0), at(1500, 0), at(2050, 0), at(2900, 0), at(3000, 0)));

        settings.distanceIntervalSetting.set(0.5f);
        assertEquals("d500 d1000",
                spoken(new VoiceFeedbackFilter(), at(499, 0), at(500, 0), at(999, 0), at(1000, 0)));

        general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_IMPERIAL);
        settings.distanceIntervalSetting.set(0.5f);
        // In imperial units half a mile is about 804.7 m, so 800 stays silent and 805 passes; one
        // mile is about 1609.3 m, so 1600 stays silent and 1610 passes.
        assertEquals("d805 d1610", spoken(new VoiceFeedbackFilter(), at(800, 0), at(805, 0), at(1600, 0), at(1610, 0)));
    }

    @Test
    public void everyFewMinutesWhenNoDistanceIsDue() {
        settings.distanceIntervalSetting.set(1.0f);
        settings.timeIntervalSetting.set(1);
        // A time step of 1 is one minute: 59,999 ms is short, 60,000 passes, 90,000 is within the
        // second minute, and 120,000 passes; the distance stays 0 throughout, so only time can
        // trigger.
        assertEquals("t60000 t120000",
                spoken(new VoiceFeedbackFilter(), at(0, 59999), at(0, 60000), at(0, 90000), at(0, 120000)));

        // No time interval set: time alone never speaks.
        settings.timeIntervalSetting.set(0);
        assertEquals("", spoken(new VoiceFeedbackFilter(), at(0, 300000), at(0, 3600000)));
    }

    @Test
    public void forcedUpdatesAndSpokenMessagesAlwaysPass() {
        settings.distanceIntervalSetting.set(1.0f);
        settings.timeIntervalSetting.set(0);
        VoiceFeedbackFilter filter = new VoiceFeedbackFilter();
        // Ten metres is far short of the first kilometre, yet the event built with the extra true
        // arguments passes, and so does a message-only event; the same values as a plain update
        // are held back.
        assertTrue(filter.isRelevantEvent(new SessionDataEvent(new SessionData(10, 1000, 0, 0, 0, 0, true), true)));
        assertTrue(filter.isRelevantEvent(new SessionDataEvent("gpsLost")));
        assertFalse(filter.isRelevantEvent(at(10, 1000)));
    }

    @Test
    public void theDistanceBeepComesOncePerFullKilometre() {
        // With a 1000 m step, the beep fires only once the distance exceeds a multiple: exactly
        // 1000 or 3000 stays silent, 1001 and 3001 pass, 1900 is within the same step, and 2350
        // passes past 2000.
        SessionDistanceFilter beep = new SessionDistanceFilter(1000);
        assertFalse(beep.isRelevantEvent(new SessionDistanceEvent(1000)));
        assertTrue(beep.isRelevantEvent(new SessionDistanceEvent(1001)));
        assertFalse(beep.isRelevantEvent(new SessionDistanceEvent(1900)));
        assertTrue(beep.isRelevantEvent(new SessionDistanceEvent(2350)));
        assertFalse(beep.isRelevantEvent(new SessionDistanceEvent(3000)));
        assertTrue(beep.isRelevantEvent(new SessionDistanceEvent(3001)));
    }
}
