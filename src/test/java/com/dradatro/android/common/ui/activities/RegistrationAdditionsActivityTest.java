/*
 * Opens the profile completion screen with a birthday already stored and checks its toolbar and
 * the country spinner. The spinner holds one entry per code in countries_short and preselects the
 * device's country. The save menu item stores the picked code in the user's countryCode.
 * UserSettings2 is one shared instance, so tearDown puts the birthday flag and the country back to
 * fixed values after the test.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The profile completion after sign-up: its toolbar, the country list, and saving the country picked. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationAdditionsActivityTest {

    private final UserSettings2 user = UserSettings2.getInstance();

    @After
    public void tearDown() {
        user.hasBirthday.set(false);
        // These are fixed values, not the ones held before the test, so a test that needs another
        // starting country sets its own.
        user.countryCode.set("AT");
    }

    @Test
    public void countryPickedIsSavedWithTheProfile() {
        user.birthdate.set(new GregorianCalendar(1980, Calendar.MAY, 4));
        user.hasBirthday.set(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationAdditionsActivity.class);
        RegistrationAdditionsActivity activity = Robolectric.buildActivity(RegistrationAdditionsActivity.class, intent).setup().get();
        assertNotNull(activity.getToolbar());

        Spinner country = (Spinner) activity.findViewById(R.id.fragment_basic_registration_additions_country);
        // Spinner positions line up with this array, so a code's index is the position to select,
        // as done for NZ below.
        String[] codes = activity.getResources().getStringArray(R.array.countries_short);
        assertEquals(codes.length, country.getCount());
        // the device's country (Robolectric's en-US) is preselected
        assertEquals("US", codes[country.getSelectedItemPosition()]);
        assertTrue(country.getSelectedItem().toString().startsWith("United States"));

        country.setSelection(Arrays.asList(codes).indexOf("NZ"));
        // The save menu click stores the selection synchronously, so countryCode can be checked at
        // once with no idling.
        shadowOf(activity).clickMenuItem(R.id.menu_registration_save);
        assertEquals("NZ", user.countryCode.get());
    }
}
