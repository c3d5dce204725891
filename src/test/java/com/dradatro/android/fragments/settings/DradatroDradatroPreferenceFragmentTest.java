/*
 * Both tests open SettingsActivity on DradatroDradatroPreferenceFragment. The first calls the
 * preference click listeners directly: support must report the click as handled and start
 * WebviewActivity with the login path and the help-section return_to, and licences must bring up a
 * showing dialog. The second taps the fitness-videos entry through the fragment's ListView and
 * expects an ACTION_VIEW intent for the website's videos page, not the in-app web view.
 */
package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.activities.WebviewActivity;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's own settings page: support opens in the app's web view behind the help-centre login; the licences show; fitness videos open on the app's website. */
@RunWith(RobolectricTestRunner.class)
public class DradatroDradatroPreferenceFragmentTest {

    @Test
    public void supportOpensTheHelpSectionInTheAppAndLicencesShowInADialog() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), DradatroDradatroPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        Preference support = activity.findPreference(activity.getString(R.string.pref_key_support));
        // A return of true means the listener handled the click itself.
        assertTrue(support.getOnPreferenceClickListener().onPreferenceClick(support));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.support), help.getStringExtra("title"));
        Uri url = Uri.parse(help.getStringExtra("url"));
        assertEquals("/zendesk/jwtlogin", url.getPath());
        assertEquals("https://help.fitness.example/hc/sections/200121991", url.getQueryParameter("return_to"));

        Preference licences = activity.findPreference(activity.getString(R.string.pref_key_license));
        // Only the dialog's effect matters here, so the listener's return value is ignored.
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        // getLatestDialog returns the most recently created dialog, which is the licences dialog
        // created just above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fitnessVideosOpenTheVideosPageOfTheAppsWebsite() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), DradatroDradatroPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs pending main-looper work so that the preference list is filled before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        // the user taps the entry in the page's list
        Preference videos = activity.findPreference(activity.getString(R.string.pref_key_dradatro_fitness_videos));
        // PreferenceFragment here is the class in this package, found in the settings content
        // container, and its ListView holds the page's preferences.
        ListView list = ((PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_content)).getListView();
        for (int position = 0; position < list.getCount(); position++) {
            // The entry is matched by identity, so the test does not depend on its position in the
            // list.
            if (list.getItemAtPosition(position) == videos) {
                // The click passes no view and uses the position as the id, which the list routes
                // to the preference as a real tap would.
                list.performItemClick(null, position, position);
            }
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        // ACTION_VIEW with a data uri hands the page to an outside viewer rather than
        // WebviewActivity.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.fitapp.example/videos"), page.getData());
    }
}
