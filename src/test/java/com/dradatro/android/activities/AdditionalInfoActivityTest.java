/*
 * Tests the screen that shows a finished session's details. It covers four things: the photo file
 * handed to the camera, the feelings chooser, the weather picker's starting temperature for a
 * Fahrenheit user, and the goal dialog that follows a new run. Each test signs in, sets up local
 * sessions through LocalSessions and inserts one session. It then starts the activity with that
 * session's id and the new-session flag, and idles the main looper so posted work runs. Shared
 * state lives in UserSettings2 and LocalSessions, and the teardown resets that state after every
 * test.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.common.ui.view.OptionChooserLayout;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.fragments.WeatherPickerDialogFragment;
import com.dradatro.android.fragments.goal.GoalProgressDialogFragment;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorFactory;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A finished session's details: the camera button hands the camera app a file of the app's own to write the photo to. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalInfoActivityTest {

    /**
     * Runs after each test. It puts the temperature unit back to 0, undoing the weather test's
     * setting of 1, so later tests do not inherit it. It then lets LocalSessions finish its
     * background work so nothing runs into the next test.
     */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        UserSettings2.getInstance().unitSystemTemperature.set(0);
        LocalSessions.letBackgroundWorkEnd();
    }

    /**
     * The capture intent offered first must carry a content URI for the session photo file, not a
     * plain path.
     */
    @Test
    public void cameraButtonOffersTheCameraTheSessionPhotoFile() {
        StartRunner.signIn();
        Application app = LocalSessions.setUp();
        // FileProvider keeps the roots it read, with an earlier test's files directory
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        int sessionId = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20000, 3600000);
        // Both permissions are granted up front, so the button goes straight to the capture intent
        // and shows no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A made-up camera activity is registered for ACTION_IMAGE_CAPTURE so the package manager
        // has an app that resolves the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent start = new Intent(app, AdditionalInfoActivity.class).putExtra("sessionId", sessionId).putExtra("isNewSession", true);
        AdditionalInfoActivity details = Robolectric.buildActivity(AdditionalInfoActivity.class, start).setup().get();
        // Gives posted work up to one second on the main looper, so the screen has loaded the
        // session before the button is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        details.findViewById(R.id.activity_additional_info_add_photo_button).performClick();

        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the capture intent among its initial intents. The first of them
        // holds the output URI under EXTRA_OUTPUT.
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri output = ((Intent) offered[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue(output.getPath().endsWith("/session_last_geotag.jpg"));
    }

    /**
     * Counts how many views in the subtree have the given id, including the root itself, by
     * walking every ViewGroup depth first. For example, a chooser whose layout holds the clear
     * button twice yields 2, and one with none yields 0.
     */
    private static int count(View view, int id) {
        int found = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return found;
    }

    @Test
    public void feelingChooserShowsEachOptionOnceWithOneClearButton() {
        StartRunner.signIn();
        Application app = LocalSessions.setUp();
        int sessionId = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20000, 3600000);
        Intent start = new Intent(app, AdditionalInfoActivity.class).putExtra("sessionId", sessionId).putExtra("isNewSession", true);
        AdditionalInfoActivity details = Robolectric.buildActivity(AdditionalInfoActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        OptionChooserLayout feelings = (OptionChooserLayout) details.findViewById(R.id.activity_additional_info_feelings_chooser);
        // Exactly one clear button may exist anywhere inside the chooser, so a second copy added
        // by the layout fails here.
        assertEquals(1, count(feelings, R.id.view_option_chooser_clear));
        ViewGroup options = (ViewGroup) feelings.findViewById(R.id.view_option_chooser_options_container);
        // Only children tagged with an OptionChooserLayout.ViewHolder count as options. Other
        // children of the container are skipped.
        int shown = 0;
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i).getTag() instanceof OptionChooserLayout.ViewHolder) {
                // an option is its image alone
                assertTrue(options.getChildAt(i) instanceof ImageView);
                shown++;
            }
        }
        // Five feeling options must be shown, each one once.
        assertEquals(5, shown);

        // the chooser's one clear button takes a picked feeling back
        options.getChildAt(0).performClick();
        // Clicking the first option selects the feeling with id 1 and makes the clear button
        // visible.
        assertEquals(1, feelings.getSelectedOption().id);
        assertEquals(View.VISIBLE, feelings.findViewById(R.id.view_option_chooser_clear).getVisibility());
        feelings.findViewById(R.id.view_option_chooser_clear).performClick();
        assertEquals(null, feelings.getSelectedOption());
    }

    /**
     * The session has no stored temperature, so the picker starts at the default. The picker's
     * values are offsets from its lowest entry: 68 °F sits at index 68 − (−76) = 144.
     */
    @Test
    public void aFahrenheitRiderPickingTheWeatherOfASessionWithoutTemperatureStartsAtTheDefaultTemperature() {
        StartRunner.signIn();
        Application app = LocalSessions.setUp();
        // Set before the activity is built, so the screen and the picker read Fahrenheit from the
        // start.
        UserSettings2.getInstance().unitSystemTemperature.set(1);
        // a new session has no temperature yet
        int sessionId = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), 20000, 3600000);
        Intent start = new Intent(app, AdditionalInfoActivity.class).putExtra("sessionId", sessionId).putExtra("isNewSession", true);
        AdditionalInfoActivity details = Robolectric.buildActivity(AdditionalInfoActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        details.findViewById(R.id.activity_additional_info_weather_container).performClick();
        // Lets the fragment transaction run, so the dialog exists before it is looked up by its
        // tag.
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ((WeatherPickerDialogFragment) details.getSupportFragmentManager().findFragmentByTag("weatherPicker")).getDialog();
        NumberPicker temperature = (NumberPicker) picker.findViewById(R.id.fragment_weather_picker_temperature_picker);
        // 68 °F, the default, on a picker that starts at -76 °F
        assertEquals(68 + 76, temperature.getValue());

        // taking it stores 20 °C, shown as 68 °F
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String weather = ((TextView) details.findViewById(R.id.activity_additional_info_weather_temperature_text)).getText().toString();
        assertTrue(weather, weather.contains("68"));
    }

    /**
     * Checks that results arriving after the goal dialog has been dismissed do not close the
     * details screen.
     */
    @Test
    public void theGoalDialogAfterANewRunClosedBeforeItsGoalHistoryLoadsLeavesTheScreenOpen() {
        StartRunner.signIn();
        Application app = LocalSessions.setUp();
        // A goal for the current year with value 500000 ensures a goal exists when the new run is
        // saved, and that goal brings up the progress dialog.
        GoalInteractor interactor = GoalInteractorFactory.create(app);
        Goal goal = interactor.createGoal(Calendar.getInstance().get(Calendar.YEAR));
        goal.value = 500_000f;
        interactor.updateGoal(goal);
        // The session is dated now, so it falls in the goal's year.
        int sessionId = LocalSessions.insert(1, Calendar.getInstance(), 6000, 1800000);
        // the goal's loads run when the test lets them, so the rider can close the dialog before they end
        List<Runnable> loads = new ArrayList<>();
        // Each AsyncTask runnable is queued in loads instead of executed, so the test decides when
        // each load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            Intent start = new Intent(app, AdditionalInfoActivity.class).putExtra("sessionId", sessionId).putExtra("isNewSession", true);
            AdditionalInfoActivity details = Robolectric.buildActivity(AdditionalInfoActivity.class, start).setup().get();
            GoalProgressDialogFragment progress = null;
            // Up to ten rounds: run every queued load, which may queue more, then idle one second
            // and look for the dialog. The loop stops as soon as the dialog is found.
            for (int i = 0; i < 10 && progress == null; i++) {
                while (!loads.isEmpty()) {
                    loads.remove(0).run();
                }
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                progress = (GoalProgressDialogFragment) details.getSupportFragmentManager().findFragmentByTag("goal-progress-dialog");
            }
            assertNotNull(progress);

            // the rider taps OK at once; the goal's progress and history arrive after the dialog is gone
            progress.getDialog().findViewById(android.R.id.button1).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(details.getSupportFragmentManager().findFragmentByTag("goal-progress-dialog"));
            // The leftover loads run only after the dialog is gone. The screen must then still be
            // open.
            while (!loads.isEmpty()) {
                loads.remove(0).run();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(details.isFinishing());
        } finally {
            // Restores the default executor even when an assertion fails, so later tests run their
            // AsyncTasks normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }
}
