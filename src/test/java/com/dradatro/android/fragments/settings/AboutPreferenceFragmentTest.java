/*
 * Opens SettingsActivity on AboutPreferenceFragment and checks the version label. It then checks
 * that tapping help starts WebviewActivity with a title extra and a url extra. The url's path is
 * the help-centre login endpoint, and its return_to parameter names the help page.
 */
package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.activities.WebviewActivity;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: the installed version, and the help centre opened inside the app behind the user's login. */
@RunWith(RobolectricTestRunner.class)
public class AboutPreferenceFragmentTest {

    @Test
    public void showsTheVersionAndOpensHelpInTheAppsWebView() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), AboutPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        // The expected text is the version name of the test build.
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.fragment_preference_about_version)).getText().toString());
        activity.findViewById(R.id.fragment_preference_about_help_url).performClick();

        // The intent is only recorded, not launched, so its extras can be checked directly.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.support_and_feedback), help.getStringExtra("title"));
        // Parsing the url lets the path and the decoded return_to value be checked apart from any
        // query encoding.
        Uri url = Uri.parse(help.getStringExtra("url"));
        assertEquals("/zendesk/jwtlogin", url.getPath());
        assertEquals("https://help.sportsapp.example/hc", url.getQueryParameter("return_to"));
    }
}
