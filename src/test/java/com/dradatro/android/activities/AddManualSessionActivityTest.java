/*
 * Checks the hand-entered session form under Robolectric: each test prepares the local sessions,
 * fills the shared manual-session view model, then acts on the activity and checks what was
 * started, stored or shown. The helpers walk the view tree: texts gathers every TextView's text,
 * valueOf finds the field beside a label, and temperaturePicker opens the temperature dialog
 * through that field. The view model and settings are singletons that outlive a test, so tests
 * that change the user or the unit system restore them in finally blocks.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.fragments.TemperaturePickerDialogFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.ManualSessionViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/** A session entered by hand is saved (the save is reported to the app's monitoring) and its detail opens. */
@RunWith(RobolectricTestRunner.class)
public class AddManualSessionActivityTest {

    /**
     * Runs after every test, failed ones included, so work a test leaves behind in LocalSessions
     * does not run into the next test.
     */
    @After
    public void tearDown() throws InterruptedException {
        LocalSessions.letBackgroundWorkEnd();
    }

    @Test
    public void doneSavesTheSessionAndOpensItsDetail() {
        LocalSessions.setUp();
        AddManualSessionActivity activity = Robolectric.buildActivity(AddManualSessionActivity.class).setup().get();
        ManualSessionViewModel session = DradatroViewModel.getInstance().getManualSessionViewModel();
        // Starts two hours ago and lasts one hour. 25 000 m in 3 600 000 ms gives 25 km/h, the
        // speed the detail screen must show below.
        session.startTime.set(System.currentTimeMillis() - 7_200_000L);
        session.duration.set(3_600_000L);
        session.distance.set(25_000f);

        activity.onDoneClicked();

        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // -1 when the extra is missing, so a lost id makes the record lookup fail instead of
        // passing unnoticed.
        int id = detail.getIntExtra("historyDetailInternalSessionId", -1);
        assertEquals(25_000f, ContentProviderDataManager.getInstance(activity).getSessionSummaryRecord(id).getDistance(), 0f);

        HistoryDetailActivity shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup().get();
        assertFalse(shown.isFinishing());
        // no speed points: the speed its distance and duration give
        List<String> texts = new ArrayList<>();
        texts(shown.findViewById(android.R.id.content), texts);
        // The expected text comes from the app's own formatter, so it matches whatever unit and
        // format the formatter uses for 25.
        assertTrue(texts.toString(), texts.contains(WorkoutUiHelper.formatSpeedWithUnit(25f, shown)));
    }

    @Test
    public void aTurnedScreenDoesNotOfferTheSharingOfTheNewSessionAgain() {
        LocalSessions.setUp();
        // signed in by email, as the detail screen reads it
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        Long userId = user.id.get();
        CharSequence email = user.email.get();
        user.id.set(LocalSessions.USER_ID);
        user.email.set("rider@mail.example");
        try {
            AddManualSessionActivity activity = Robolectric.buildActivity(AddManualSessionActivity.class).setup().get();
            ManualSessionViewModel session = DradatroViewModel.getInstance().getManualSessionViewModel();
            session.startTime.set(System.currentTimeMillis() - 7_200_000L);
            session.duration.set(3_600_000L);
            session.distance.set(25_000f);
            activity.onDoneClicked();
            Intent detail = shadowOf(activity).getNextStartedActivity();

            ActivityController<HistoryDetailActivity> shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup();
            // The first creation starts the sharing screen once. recreate then rebuilds the
            // activity as a turned screen does, and it must not start that screen again.
            assertEquals(1, sharingScreensStarted(shown.get()));
            shown.recreate();
            assertEquals(0, sharingScreensStarted(shown.get()));
        } finally {
            user.id.set(userId);
            user.email.set(email);
        }
    }

    private static int sharingScreensStarted(HistoryDetailActivity activity) {
        int count = 0;
        // Drains every started intent and counts only the sharing screen. Because the queue ends
        // up empty, the count after recreate sees only what the new activity started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (SocialSharingActivity.class.getName().equals(started.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike StartRunner.visibleTexts, this takes every TextView, including hidden or empty ones,
     * depth first.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void formShowsStartDurationDistanceAndSpeedInTheUsersUnits() {
        LocalSessions.setUp();
        // With unit system 0 the form must show miles and mph. The finally block sets it back to
        // 1.
        UserSettings2.getInstance().unitSystem.set(0);
        try {
            AddManualSessionActivity activity = Robolectric.buildActivity(AddManualSessionActivity.class).setup().get();
            ManualSessionViewModel session = DradatroViewModel.getInstance().getManualSessionViewModel();
            long start = new GregorianCalendar(2016, Calendar.MAY, 8, 9, 30).getTimeInMillis();
            session.startTime.set(start);
            // 3 725 000 ms is 1 h 2 min 5 s, shown as "01:02:05".
            session.duration.set(3_725_000L);
            // 16 093.439 m is 10.00 mi. 10 mi over 1.0347 h is about 9.66 mph, shown rounded as
            // "9.7 mph".
            session.distance.set(16_093.439f);

            List<String> shown = new ArrayList<>();
            texts(activity.findViewById(android.R.id.content), shown);
            assertTrue(shown.toString(), shown.contains(DateUtils.formatDateTime(activity, start,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH)));
            assertTrue(shown.toString(), shown.contains("01:02:05"));
            assertTrue(shown.toString(), shown.contains("10.00 mi"));
            assertTrue(shown.toString(), shown.contains("9.7 mph"));
        } finally {
            UserSettings2.getInstance().unitSystem.set(1);
        }
    }

    /** The field shown beside the label, as the form lays its rows out. */
    private static View valueOf(View view, String label) {
        // The layout is assumed to put label and field under one parent, with the field as its
        // second child. The first match in depth-first order wins; null when the label is absent.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return ((ViewGroup) view.getParent()).getChildAt(1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = valueOf(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog temperaturePicker(AddManualSessionActivity activity) {
        valueOf(activity.findViewById(android.R.id.content), "Temperature").performClick();
        // Lets the dialog fragment's transaction run, so the lookup by the "temperatureDialog" tag
        // finds it.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((TemperaturePickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("temperatureDialog")).getDialog();
    }

    @Test
    public void aRiderWhoTurnedToFahrenheitPicksTheTemperatureInFahrenheit() {
        LocalSessions.setUp();
        GeneralSettings general = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_METRIC);
        try {
            AddManualSessionActivity activity = Robolectric.buildActivity(AddManualSessionActivity.class).setup().get();
            ManualSessionViewModel session = DradatroViewModel.getInstance().getManualSessionViewModel();
            // the picker once in Celsius, then the rider turns to imperial units
            temperaturePicker(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_IMPERIAL);

            AlertDialog picker = temperaturePicker(activity);
            NumberPicker temperature = (NumberPicker) picker.findViewById(R.id.single_number_picker);
            // the picker's start, 20 °C, in Fahrenheit
            assertEquals("68", temperature.getDisplayedValues()[temperature.getValue()]);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Confirming 68 °F stores 20, so the session keeps Celsius whatever the unit shown.
            // The tolerance of 0.01 allows for float rounding in the conversion back.
            assertEquals(20f, session.sessionTemperature.get(), 0.01f);
        } finally {
            general.unitSystem.set(GeneralSettings.UNIT_SYSTEM_METRIC);
        }
    }
}
