/*
 * Builds a settings sub-screen from R.xml.pref_dradatro_sub. injectPreferences inflates the XML
 * and looks up each entry by its string-resource key into fields. initializePreferences then hides
 * or wires those entries, so it needs injectPreferences to have run first. The entries open the
 * what's-new tour, a login dialog for promo codes, a friend invite, a licenses dialog and a
 * support web page. onStart reports a screen view, and onSessionRunning disables the promo-code
 * entry.
 */
package com.dradatro.android.fragments.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dradatro.android.activities.WebviewActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.SessionUtils;

public class DradatroDradatroPreferenceFragment extends DradatroBasePreferenceFragment {

    private Preference whatsNewPreference;

    private Preference promoCodePreference;

    private Preference invitePreference;

    private Preference licensePreference;

    private Preference fitnessVideosPreference;

    private Preference supportPreference;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    protected void initializePreferences() {
        // The what's-new entry is removed when the configuration has no pages, whether the list is
        // null or empty. Otherwise it gets an intent, so tapping it starts WhatsNewActivity
        // through the preference's default click handling.
        if (this.config.getAppStartConfiguration().getWhatsNewPages() == null || this.config.getAppStartConfiguration().getWhatsNewPages().isEmpty()) {
            getPreferenceScreen().removePreference(this.whatsNewPreference);
        } else {
            Intent intent = new Intent(getActivity(), WhatsNewActivity.class);
            // doReport is passed as false for launches from this screen.
            intent.putExtra("doReport", false);
            this.whatsNewPreference.setIntent(intent);
        }
        this.promoCodePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Tapping promo code shows the login dialog built by AccountUtil and reports a
                // promotion_code screen view. Returning true marks the click as handled.
                Dialog createLoginDialog = AccountUtil.createLoginDialog(DradatroDradatroPreferenceFragment.this.getActivity());
                DialogFactory.showDialog(DradatroDradatroPreferenceFragment.this.getActivity(), createLoginDialog);
                TrackingReporterProvider.getTrackingReporter2().reportScreenView(DradatroDradatroPreferenceFragment.this.getActivity(), "promotion_code");
                return true;
            }
        });
        // Only the invite entry is null-checked; the other preferences must exist in
        // R.xml.pref_dradatro_sub.
        if (this.invitePreference != null) {
            this.invitePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // With a valid sharing session the listener returns false, which leaves the
                    // click unhandled so the preference's own default behaviour applies. Only
                    // without such a session does it start the invite flow and consume the click.
                    if (UserSettings2.getInstance().hasValidSharingSession(DradatroDradatroPreferenceFragment.this.getActivity())) {
                        return false;
                    }
                    AccountUtil.inviteFriends(DradatroDradatroPreferenceFragment.this.getActivity());
                    return true;
                }
            });
        }
        this.licensePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // A new licenses dialog is built and shown on each tap.
                CommonUtils.createLicensesDialog(DradatroDradatroPreferenceFragment.this.getActivity()).show();
                return true;
            }
        });
        this.supportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(DradatroDradatroPreferenceFragment.this.getActivity(), WebviewActivity.class);
                // The URL comes from getSupportUrl and the title from R.string.support, and both
                // are read when the tap happens.
                intent.putExtra("url", DradatroDradatroPreferenceFragment.this.getSupportUrl());
                intent.putExtra("title", DradatroDradatroPreferenceFragment.this.getResources().getString(R.string.support));
                DradatroDradatroPreferenceFragment.this.startActivity(intent);
                return true;
            }
        });
    }

    protected void injectPreferences() {
        Context context = getContext();
        addPreferencesFromResource(R.xml.pref_dradatro_sub);
        this.whatsNewPreference = findPreference(context.getString(R.string.pref_key_show_whats_new_tour));
        this.promoCodePreference = findPreference(context.getString(R.string.pref_key_promocode));
        this.invitePreference = findPreference(context.getString(R.string.pref_key_invite));
        this.licensePreference = findPreference(context.getString(R.string.pref_key_license));
        this.fitnessVideosPreference = findPreference(context.getString(R.string.pref_key_dradatro_fitness_videos));
        this.supportPreference = findPreference(context.getString(R.string.pref_key_support));
    }

    protected void onSessionRunning() {
        // While a session is running the promo-code entry is disabled, and nothing in this class
        // enables it again.
        this.promoCodePreference.setEnabled(false);
    }

    public void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to this screen counts as another view.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_dradatro");
    }

    private String getSupportUrl() {
        // Wraps the fixed help-centre section address with SessionUtils.buildZendeskLoginUrl for
        // the current activity.
        return SessionUtils.buildZendeskLoginUrl(getActivity(), "https://help.fitness.example/hc/sections/200121991");
    }
}
