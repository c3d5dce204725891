/*
 * Checks that the leaderboard visibility switch on PrivacyPreferenceFragment sends its change to a
 * LocalServer and restores the stored flag when the server answers 500. setUp makes the app use
 * the local server, signs in a test user, sets the privacy setting id and marks the user visible,
 * so the switch opens checked; tearDown closes the server.
 */
package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.SwitchPreference;

import com.dradatro.android.LocalServer;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Privacy settings: whether the user shows on the leaderboards goes to the users service (a
 * server on this machine here); a change the server refuses is taken back. A change it takes:
 * LeaderboardFragmentTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class PrivacyPreferenceFragmentTest {

    /**
     * Request path answered with an error and then looked up; it must match the path the fragment
     * requests for the signed-in user.
     */
    private static final String PATH = "/users/v2/users/4711/privacy_settings/privacy_leaderboard_core";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().useForTheApp();
        TestUser.signIn();
        UserSettings2.getInstance().privacySettingId.set("privacy-4711");
        // Starting visible so the switch opens checked, as hideFromLeaderboards asserts.
        UserSettings2.getInstance().isLeaderboardCoreVisible.set(true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The leaderboard switch turned off, as a tap on it does. */
    private static void hideFromLeaderboards() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), PrivacyPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SwitchPreference visible = (SwitchPreference) activity.findPreference("isLeaderboardCoreVisible");
        assertTrue(visible.isChecked());
        // The checked state changes only when the listener accepts the value, as with a tap.
        if (visible.getOnPreferenceChangeListener().onPreferenceChange(visible, false)) {
            visible.setChecked(false);
        }
    }

    @Test
    public void aChoiceTheServerRefusesIsTakenBack() throws Exception {
        UserSettings2 user = UserSettings2.getInstance();
        // Answer set before the tap, so the first request already gets 500 with an empty JSON
        // body.
        server.answer(PATH, 500, "{}");
        hideFromLeaderboards();
        // Shows the change reached the server at all.
        assertNotNull(server.request(PATH));
        // The flag is restored off the calling thread, so await polls until it reads true again.
        assertTrue("refused change kept", LocalServer.await(() -> user.isLeaderboardCoreVisible.get()));
    }
}
