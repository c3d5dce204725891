/*
 * Shows the live tracking preferences from pref_live_tracking and makes one entry play a sample
 * cheering sound. injectPreferences must run first, because it looks up the preferences that
 * initializePreferences then wires up. Tapping the demo entry posts a SessionDataEvent on the
 * default EventBus, and the sound is left to whatever subscriber handles that event.
 */
package com.dradatro.android.fragments.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.LiveTrackingSettings;

import org.greenrobot.eventbus.EventBus;

public class LiveTrackingPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Found under the key LiveTrackingSettings.demoCheerName; its click listener is the only
     * behaviour this fragment adds.
     */
    private Preference liveTrackingPreference;
    private CheckBoxPreference cheeringPreference;

    /**
     * Both outcomes just tell the settings activity that login has finished, and they do nothing
     * when getSettingsActivity returns null.
     */
    private final FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {
        @Override
        public void onLoginSucceeded(String token, long expires) {
            SettingsActivity settingsActivity = getSettingsActivity();
            if (settingsActivity != null) {
                settingsActivity.onFacebookLoginFinished();
            }
        }

        @Override
        public void onLoginFailed(boolean cancelled, Exception exception) {
            SettingsActivity settingsActivity = getSettingsActivity();
            if (settingsActivity != null) {
                settingsActivity.onFacebookLoginFinished();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_live_tracking);
        liveTrackingPreference = findPreference(LiveTrackingSettings.demoCheerName);
        cheeringPreference = (CheckBoxPreference) findPreference("CheeringEnabled");
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_live_tracking");
    }

    @Override
    protected void initializePreferences() {
        liveTrackingPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The current time serves as a cheap random pick: with 4 sound names and millis
                // ending in 1003, 1003 % 4 = 3 selects the last name. The names array must not be
                // empty, since the modulo divides by its length.
                long millis = System.currentTimeMillis();
                int index = (int) (millis % LiveTrackingSettings.cheeringSoundNames.length);
                String selection = LiveTrackingSettings.cheeringSoundNames[index];
                SessionDataEvent Voice = new SessionDataEvent(selection);
                EventBus.getDefault().post(Voice);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }
}
