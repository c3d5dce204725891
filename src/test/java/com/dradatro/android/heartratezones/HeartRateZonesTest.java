/*
 * Tests heart-rate and cadence zones under Robolectric: the settings screen that shows and stores
 * zone borders, the default borders derived from age and gender and stored per user id, and how
 * readings and cadence time are sorted into zones. setUp resets the local sessions and makes the
 * user a man aged 30, and every expected border list below depends on that. Borders are read
 * through FormulaHeartRateZones instances, either the one held by SettingsManager or new ones that
 * load what is stored for the current user.
 */
package com.dradatro.android.heartratezones;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.HeartRateZoneStatistics.HrZone;
import com.dradatro.android.fragments.settings.HeartRateZonesPreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.HeartRateZoneHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;

/** Heart-rate zones: the settings screen, borders from the user's age and gender kept per user, and the zone a reading falls into. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateZonesTest {

    private Application app;

    @Before
    public void setUp() {
        // LocalSessions.setUp returns the application used to build the zone objects and the
        // activities.
        app = LocalSessions.setUp();
        UserSettings2.getInstance().gender.set("m");
        // thirty years old
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        // Ten extra days keep the age at 30 even when today is close to the birthday.
        birthday.add(Calendar.DATE, -10);
        UserSettings2.getInstance().birthdate.set(birthday);
    }

    @Test
    public void settingsScreenShowsTheRatesAndStoresTheBordersForTheUser() {
        // The settings screen reads this shared instance, so setting its values first makes the
        // screen show them.
        FormulaHeartRateZones settings = SettingsManager.getConnectionManager();
        settings.setValues(Arrays.asList(120, 135, 150, 165, 175, 190));
        settings.maxHr = 190;
        settings.restHr = 60;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntentForFragment(app, HeartRateZonesPreferenceFragment.class)).setup();
        SettingsActivity activity = controller.get();
        // The label shows the max rate of 190 set above.
        assertEquals("Max. upper 190 bpm", ((TextView) activity.findViewById(R.id.settings_heart_rate_zones_max_hr_value_label)).getText().toString());
        assertEquals("Rest upper 60 bpm", ((TextView) activity.findViewById(R.id.settings_heart_rate_zones_rest_hr_value_label)).getText().toString());

        // leaving the screen stores the picker's borders for this user
        controller.pause().stop().destroy();
        // A new instance loads from storage, which shows the values were saved and not only held
        // in memory.
        FormulaHeartRateZones stored = new FormulaHeartRateZones(app);
        assertEquals(Arrays.asList(120, 135, 150, 165, 175, 190), stored.getValues());
        assertEquals(190, stored.maxHr);
        assertEquals(60, stored.restHr);

        // reset: borders from the formula for a man of 30 (max 185), the rates unknown again
        activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntentForFragment(app, HeartRateZonesPreferenceFragment.class)).setup().get();
        ((HeartRateZonesPreferenceFragment) activity.getSupportFragmentManager().findFragmentByTag("f"))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menu_heartratezones_reset));
        // The shared instance is expected to hold the formula borders again: max 185 for a man of
        // 30, with borders from 130 to 170 in steps of 10 below it.
        assertEquals(Arrays.asList(130, 140, 150, 160, 170, 185), settings.getValues());
        // The "-" in the label shows the max rate is unknown after the reset.
        assertEquals("Max. upper - bpm", ((TextView) activity.findViewById(R.id.settings_heart_rate_zones_max_hr_value_label)).getText().toString());
    }

    @Test
    public void defaultBordersFollowAgeAndGenderAndAreKeptPerUser() {
        // This user has no stored borders yet, so the formula defaults apply.
        FormulaHeartRateZones zones = new FormulaHeartRateZones(app);
        assertEquals(Arrays.asList(130, 140, 150, 160, 170, 185), zones.getValues());
        // After setValueAt and loadValues, a new instance reads 120 as the first border, so the
        // change was stored by then.
        zones.setValueAt(0, 120);
        zones.loadValues(app);
        assertEquals(Arrays.asList(120, 140, 150, 160, 170, 185), new FormulaHeartRateZones(app).getValues());

        // another user starts from defaults again, here with the women's formula (206 - 0.88 * age)
        UserSettings2.getInstance().userId.set(LocalSessions.USER_ID + 1);
        UserSettings2.getInstance().gender.set("f");
        // Worked through: 206 − 0.88 × 30 = 179.6, shown as a max of 180, with the borders below
        // it running from 125 to 165.
        assertEquals(Arrays.asList(125, 135, 145, 155, 165, 180), new FormulaHeartRateZones(app).getValues());
    }

    @Test
    public void aNewUserWithoutStoredBordersDoesNotKeepThePreviousUsersBorders() {
        FormulaHeartRateZones zones = SettingsManager.getConnectionManager();
        zones.setValues(Arrays.asList(120, 135, 150, 165, 175, 190));
        zones.loadValues(app);

        // another user signs in who has stored no borders: the formula's borders for a man of 30
        UserSettings2.getInstance().userId.set(LocalSessions.USER_ID + 2);
        // No loadValues call follows the user switch, so getValues on the same instance must
        // already give the new user's defaults.
        assertEquals(Arrays.asList(130, 140, 150, 160, 170, 185), zones.getValues());
    }

    @Test
    public void readingsFallIntoTheZoneWhoseLowerBorderTheyReach() {
        // A new instance gives the default borders 130, 140, 150, 160, 170 and 185.
        HeartRateZoneStatistics statistics = new HeartRateZoneStatistics(new FormulaHeartRateZones(app));
        // A reading of 0 means no reading at all, so it is Invalid and not TooLow.
        assertEquals(HrZone.Invalid, statistics.getHeartRateZone(0));
        assertEquals(HrZone.TooLow, statistics.getHeartRateZone(129));
        // A reading equal to a border already belongs to the zone that border starts: 129 is
        // TooLow, 130 is Easy.
        assertEquals(HrZone.Easy, statistics.getHeartRateZone(130));
        assertEquals(HrZone.FatBurning, statistics.getHeartRateZone(140));
        // 184 is just under the top border of 185, so it is still RedLine; from 185 it is TooHigh.
        assertEquals(HrZone.RedLine, statistics.getHeartRateZone(184));
        assertEquals(HrZone.TooHigh, statistics.getHeartRateZone(185));

        // the dashboard tile: each zone ends one below the next border, red line from the fifth border up
        assertEquals(HrZone.Easy, HeartRateZoneHelper.getHeartRateZone(139, 130, 139, 140, 149, 150, 159, 160, 169, 170));
        assertEquals(HrZone.Anaerobic, HeartRateZoneHelper.getHeartRateZone(160, 130, 139, 140, 149, 150, 159, 160, 169, 170));
        // The red line has no upper bound here, so 200 stays RedLine and is not TooHigh.
        assertEquals(HrZone.RedLine, HeartRateZoneHelper.getHeartRateZone(200, 130, 139, 140, 149, 150, 159, 160, 169, 170));
        // 60 is below the first lower bound of 130.
        assertEquals(HrZone.TooLow, HeartRateZoneHelper.getHeartRateZone(60, 130, 139, 140, 149, 150, 159, 160, 169, 170));
        assertEquals(HrZone.Invalid, HeartRateZoneHelper.getHeartRateZone(0, 130, 139, 140, 149, 150, 159, 160, 169, 170));
    }

    @Test
    public void cadenceTimeGoesToTheZoneOfThePreviousReading() {
        // The default percentage borders are 60, 80 and 95.
        PercentageHeartRateZones borders = new PercentageHeartRateZones(app);
        assertEquals(Arrays.asList(60, 80, 95), borders.getValues());
        CadenceZoneStatistics statistics = new CadenceZoneStatistics(borders);
        // Three borders give four zones: below 60, 60–79, 80–94, and 95 and up.
        assertEquals(4, statistics.getZoneSize());

        // Only the first and fourth arguments vary; the expectations below read them as the
        // cadence and the time in milliseconds.
        statistics.addBikeData(new BikeDataNew(50, 0f, 0L, 0, 0f, 1L, 0));
        statistics.addBikeData(new BikeDataNew(80, 0f, 0L, 10_000, 0f, 1L, 0));
        statistics.addBikeData(new BikeDataNew(95, 0f, 0L, 30_000, 0f, 1L, 0));
        // Ending the session at 35 s gives the last reading's zone the remaining 5 s.
        statistics.autoCorrectSessionTime(35_000, 0);

        // 10 s below 60, 20 s from 80 (a border starts the upper zone), the last 5 s from 95 up
        assertEquals(10_000, statistics.getZone(0).getDuration().intValue());
        // No reading fell between 60 and 79.
        assertEquals(0, statistics.getZone(1).getDuration().intValue());
        assertEquals(20_000, statistics.getZone(2).getDuration().intValue());
        assertEquals(5_000, statistics.getZone(3).getDuration().intValue());
        // The max cadence is the largest reading, 95.
        assertEquals(95, statistics.getMaxCadence());
    }
}
