/*
 * Robolectric tests of adding an interval workout and of setting the interval zone borders, each
 * starting with LocalSessions.setUp(). The first builds IntervalDetailActivity with an intent that
 * names only the class. It lets the main looper run, then checks the action bar title, the
 * toolbar's navigation icon and that the name field can be edited. The second opens
 * SettingsIntervalZoneBorders and picks 15:00 for the second border in the number picker dialog.
 * It then checks that the stored second border has the value the first border had before the pick.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.IntervalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Adding an interval workout, as the interval list starts the editor: it opens under its toolbar, ready to edit. */
@RunWith(RobolectricTestRunner.class)
public class IntervalDetailActivityTest {

    @Test
    public void newWorkoutOpensInEditModeUnderTheToolbar() {
        LocalSessions.setUp();
        // The intent carries no extras, and that is the case the test treats as adding a new
        // workout rather than opening a stored one.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), IntervalDetailActivity.class);
        IntervalDetailActivity editor = Robolectric.buildActivity(IntervalDetailActivity.class, add).setup().get();
        // Runs the main-looper tasks that fall due within one more second, so that work posted
        // during setup has run before the toolbar and the field are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(editor.getString(R.string.interval_training), editor.getSupportActionBar().getTitle().toString());
        assertTrue(editor.getToolbar().getNavigationIcon() != null);
        assertTrue(((EditText) editor.findViewById(R.id.fragment_interval_name)).isEnabled());
    }

    @Test
    public void aZoneBorderPickedSlowerThanTheZoneBeforeIsStoredAsThatBorder() {
        LocalSessions.setUp();
        // the interval list's zone settings
        SettingsIntervalZoneBorders borders = Robolectric.buildActivity(SettingsIntervalZoneBorders.class).setup().get();
        IntervalSettings zones = DradatroViewModel.getInstance().getSettingsViewModel().getIntervalSettings();
        // Read before the dialog is touched, so the expected value is the first border as it stood
        // before the second one was picked.
        float first = zones.zoneTime[0].get();

        // the second border set to 15:00, slower than the first
        borders.findViewById(R.id.settings_iv_zones_btn_zone2).performClick();
        // The click only asks for the dialog to be shown; idling runs that request, so
        // getLatestDialog returns the picker and not null.
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.major_number_picker)).setValue(15);
        ((NumberPicker) picker.findViewById(R.id.minor_number_picker)).setValue(0);
        // The positive button is what stores the picked minutes and seconds; setting the two
        // pickers alone stores nothing.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A tolerance of 1 lets the stored border differ slightly from the first border's value,
        // but a stored 15:00 would not pass unless the first border already stood near that value.
        assertEquals(first, zones.zoneTime[1].get(), 1f);
    }
}
