/*
 * Shows a screen with one switch that controls whether the user is visible on the leaderboard. It
 * overrides both lifecycle steps, so only R.xml.pref_privacy is inflated and none of the parent's
 * entries or holder are set up.
 */
package com.dradatro.android.fragments.settings;

import android.preference.Preference;
import android.preference.SwitchPreference;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LeaderboardBundleBuilder;

/**
 * Settings screen for the leaderboard visibility switch; builds on DradatroPreferenceFragment's
 * inflate-then-initialize lifecycle.
 */
public class PrivacyPreferenceFragment extends DradatroPreferenceFragment {

    private SwitchPreference leaderboardPreference;

    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_privacy);
    }

    @Override
    protected void initializePreferences() {
        // The entry under this key must be a SwitchPreference or the cast fails. The switch starts
        // from the stored user value, and each change is passed to LeaderboardBundleBuilder and
        // accepted by returning true.
        this.leaderboardPreference = (SwitchPreference) findPreference("isLeaderboardCoreVisible");
        this.leaderboardPreference.setChecked(UserSettings2.getInstance().isLeaderboardCoreVisible.get().booleanValue());
        this.leaderboardPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                LeaderboardBundleBuilder.updatePrivacySettings(Boolean.valueOf(((Boolean) newValue).booleanValue()));
                return true;
            }
        });
    }
}
