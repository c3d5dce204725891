/*
 * Base for settings screens that forwards every change to the shared preferences to
 * PreferenceObservable while the screen is resumed. Subclasses must supply injectPreferences and
 * initializePreferences, which onCreate calls in that order. It then calls onSessionRunning if a
 * session is being recorded.
 */
package com.dradatro.android.fragments.bolt;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.fragments.settings.PreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;

public abstract class DradatroBasePreferenceFragment extends PreferenceFragment {

    /**
     * Read in the constructor, so ApplicationStatus must already hold a DradatroConfiguration
     * when the fragment is instantiated.
     */
    protected final DradatroConfiguration config;

    /**
     * Passes only the changed key, and PreferenceObservable refreshes from it.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            PreferenceObservable.refreshFromPreferences(key);
        }
    };

    public DradatroBasePreferenceFragment() {
        this.config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so changes are forwarded only between resume and
        // pause.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectPreferences();
        // Runs after injectPreferences, so it sees whatever that step set up.
        initializePreferences();
        // Lets a subclass adjust its preferences while recording; the default onSessionRunning
        // does nothing.
        if (CurrentSessionModel.getInstance().isRecording()) {
            onSessionRunning();
        }
    }

    protected abstract void injectPreferences();

    protected abstract void initializePreferences();

    public SettingsActivity getSettingsActivity()
    {
        // Valid only when the host activity is a SettingsActivity; any other host makes the cast
        // throw.
        return (SettingsActivity) getActivity();
    }
    protected void onSessionRunning(){}
}
