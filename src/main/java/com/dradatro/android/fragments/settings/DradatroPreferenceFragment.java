/*
 * Runs the main settings screen and exposes its wiring as two static steps that work on a
 * DradatroPreferenceHolder. injectDradatroPreferences looks up five entries by fixed keys into the
 * holder. initializeDradatroPreferences then attaches click handlers and removes entries that the
 * project configuration or the user's gold status rule out. The instance methods call these two
 * steps against this fragment's own screen and holder. The static form takes the screen and
 * activity as arguments instead of reading them from a fragment.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.fragments.bolt.DradatroCrossPromoFragment;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.privacy.PrivacyWebViewActivity;
import com.dradatro.android.service.MapTileDeletingService;
import com.dradatro.android.user.UserSettings2;

/**
 * Main settings screen; its static helpers are public so other screens can reuse the same
 * preferences through a DradatroPreferenceHolder.
 */
public class DradatroPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * The holder is created with the fragment and filled only by injectPreferences, so its fields
     * stay null until then.
     */
    private final DradatroPreferenceHolder preferenceHolder = new DradatroPreferenceHolder();

    protected void initializePreferences() {
        // Must run after injectDradatroPreferences, which fills the holder this reads.
        initializeDradatroPreferences(this.preferenceHolder, getPreferenceScreen(), getActivity());
    }

    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_dradatro);
        injectDradatroPreferences(this.preferenceHolder, getPreferenceScreen());
    }

    public static void initializeDradatroPreferences(final DradatroPreferenceHolder dradatroPreferenceHolder, PreferenceScreen preferenceScreen, final Activity activity) {
        dradatroPreferenceHolder.moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = DradatroEmptyFragmentActivity.createIntent(activity, DradatroCrossPromoFragment.class);
                intent.putExtra("extraAfterSession", true);
                activity.startActivity(intent);
                return true;
            }
        });
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // The gold entry is removed when upselling is disabled and the user is not gold, or
        // whenever the gold feature is unavailable. For example, with the feature available,
        // upselling disabled and a gold user, the entry stays and gets the openGold handler. The
        // same case with a non-gold user removes it.
        if ((dradatroConfiguration.isGoldUpsellingDisabled() && !UserSettings2.getInstance().isGoldUser.get().booleanValue()) || !dradatroConfiguration.isGoldFeatureAvailable()) {
            preferenceScreen.removePreference(dradatroPreferenceHolder.goldOverviewPreference);
        } else {
            dradatroPreferenceHolder.goldOverviewPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    GoldHelper.openGold(activity, "settings", "settings");
                    return true;
                }
            });
        }
        // The offline-map entry stays only when the feature is both available and unlocked. If
        // either condition is false, the entry is removed.
        if (dradatroConfiguration.isOfflineMapsFeatureAvailable() && dradatroConfiguration.isOfflineMapsFeatureUnlocked()) {
            dradatroPreferenceHolder.offlineMapPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The summary switches to the delete-saved-maps text before the deleting
                    // service is started, and nothing here changes it back.
                    dradatroPreferenceHolder.offlineMapPreference.setSummary(R.string.delete_saved_maps);
                    Intent intent = new Intent(activity, MapTileDeletingService.class);
                    activity.startService(intent);
                    return true;
                }
            });
        } else {
            preferenceScreen.removePreference(dradatroPreferenceHolder.offlineMapPreference);
        }
        // When cross-selling is not allowed, the more-apps entry is removed even though its click
        // handler was already attached above.
        if (!ApplicationStatus.getInstance().getProjectConfiguration().isCrossSellingAllowed()) {
            preferenceScreen.removePreference(dradatroPreferenceHolder.moreAppsPreference);
        }
        dradatroPreferenceHolder.termsOfUsePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(activity, TermsOfServiceActivity.class);
                // Terms open for reading only, since extra_accept_required is false.
                intent.putExtra("extra_accept_required", false);
                activity.startActivity(intent);
                return true;
            }
        });
        dradatroPreferenceHolder.privacySettingsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Privacy settings open PrivacyWebViewActivity with no extras.
                activity.startActivity(new Intent(activity, PrivacyWebViewActivity.class));
                return true;
            }
        });
    }

    /**
     * Keys must match those in R.xml.pref_dradatro; a mismatch leaves a null field that
     * initialization then dereferences.
     */
    public static void injectDradatroPreferences(DradatroPreferenceHolder dradatroPreferenceHolder, PreferenceScreen preferenceScreen) {
        dradatroPreferenceHolder.moreAppsPreference = preferenceScreen.findPreference("MoreApps");
        dradatroPreferenceHolder.goldOverviewPreference = preferenceScreen.findPreference("GoldOverview");
        dradatroPreferenceHolder.offlineMapPreference = preferenceScreen.findPreference("pref_offline_map");
        dradatroPreferenceHolder.privacySettingsPreference = preferenceScreen.findPreference("PrivacySettings");
        dradatroPreferenceHolder.termsOfUsePreference = preferenceScreen.findPreference("TermsOfUse");
    }

    /**
     * A running session changes nothing on this screen.
     */
    protected void onSessionRunning() {
    }

    public void onStart() {
        super.onStart();
        // This is reported on every onStart under the name settings.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings");
    }

    /**
     * A plain field bag that carries the looked-up entries from the inject step to the initialize
     * step. Its package-private fields are written directly by injectDradatroPreferences.
     */
    static class DradatroPreferenceHolder {
        Preference moreAppsPreference;
        Preference goldOverviewPreference;
        Preference offlineMapPreference;
        Preference privacySettingsPreference;
        Preference termsOfUsePreference;
    }
}
