/*
 * Hosts the manual-session fragment in an app activity, sets calories to 321 through the calories
 * dialog's OK button, then opens the distance picker and cancels it. It then checks that the host
 * fragment's calorie value and the form's calorie text both still show 321. Each user step is
 * followed by an idle of the main looper, so the dialog fragments' transactions and click handlers
 * have run before the next lookup.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dradatro.android.common.ui.activities.Register1Activity;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The details form of a session entered by hand. */
@RunWith(RobolectricTestRunner.class)
public class ManualSessionDetailsFragmentTest {

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test so that queries the screens started on background threads finish
        // before the next test begins.
        LocalSessions.letBackgroundWorkEnd();
    }

    @Test
    public void cancellingTheDistancePickerKeepsTheEnteredCalories() {
        LocalSessions.setUp();
        // the form needs an activity of the app as its host; the form itself is the screen under test
        FragmentActivity activity = Robolectric.buildActivity(Register1Activity.class).setup().get();
        AddManualSessionFragment manual = AddManualSessionFragment.newInstance(-1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, manual, "manual").commitNow();
        ShadowLooper.idleMainLooper();
        // The details form lives in the host fragment's child manager under the tag rootFragment,
        // while the dialogs it opens are found in the activity's manager.
        ManualSessionDetailsFragment details = (ManualSessionDetailsFragment) manual.getChildFragmentManager().findFragmentByTag("rootFragment");
        details.caloriesLayout.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog calories = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("caloriesDialog")).getDialog();
        ((EditText) calories.findViewById(R.id.fragment_single_entry_edt)).setText("321");
        calories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        details.distanceLayout.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("distanceDialog");
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(321, manual.getCalories());
        // The expected text comes from WorkoutUiHelper rather than being written out, so the check
        // does not depend on how calories are formatted.
        assertEquals(WorkoutUiHelper.formatCalories(321), details.caloriesText.getText().toString());
    }
}
