/*
 * Builds a settings screen from preference XML with four entries: rating the app, a like page, and
 * two follow links. Each entry opens an external page when tapped. injectPreferences inflates the
 * XML and keeps each entry by its key, and initializePreferences attaches the click handlers, so
 * it depends on those fields already being set. The rating entry is removed when the config
 * reports the app is not available in a store. A tracking event is sent each time the screen
 * starts.
 */
package com.dradatro.android.fragments.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.dradatro.android.common.util.SettingsNavigation;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.common.util.CommonUtils;

public class SoYouLikeDradatroPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Looked up by key string in injectPreferences; a key missing from the XML leaves the field
     * null and makes initializePreferences throw.
     */
    private Preference likeButtonPreference;
    private Preference rateUsPreference;
    private Preference followTwitterPreference;
    private Preference followGplusPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_so_you_like_dradatro);

        rateUsPreference = findPreference(getString(R.string.pref_key_rate_us));
        likeButtonPreference = findPreference(getString(R.string.pref_key_like_button));
        followTwitterPreference = findPreference(getString(R.string.pref_key_follow_twitter));
        followGplusPreference = findPreference(getString(R.string.pref_key_follow_gplus));
    }

    @Override
    protected void initializePreferences() {
        // The rating entry needs a store listing: it gets a handler and a store-specific title
        // only when the app is listed, and it is otherwise removed from the screen entirely.
        if (this.config.isAppAvailableInStore()) {
            rateUsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    CommonUtils.openUrl(getActivity(), config.getAppMarketUrl());
                    // Returning true marks the click as handled, so the default preference
                    // handling does not run afterwards.
                    return true;
                }
            });
            rateUsPreference.setTitle(config.getAppMarketRatingTextId());
        } else {
            getPreferenceScreen().removePreference(rateUsPreference);
        }

        // The remaining three entries are always shown and open their pages through
        // SettingsNavigation with the host settings activity.
        likeButtonPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsNavigation.openLikePage(getSettingsActivity());
                return true;
            }
        });

        followTwitterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsNavigation.openTwitterFollow(getSettingsActivity());
                return true;
            }
        });

        followGplusPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsNavigation.openGplusFollow(getSettingsActivity());
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, including returning to this screen, so the count is of visits, not
        // of unique users.
        TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "settings_like_dradatro");
    }

    /**
     * Left empty, so a running session changes nothing on this screen.
     */
    @Override
    protected void onSessionRunning() {
    }

}
