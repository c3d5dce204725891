/*
 * Shows the login, user profile and units preferences, and exposes static helpers so
 * PhoneEntryPreferenceFragment can set up the same entries on its combined screen. Each caller
 * keeps its own PersonalPreferenceHolder. injectPersonalPreferences fills the holder from the
 * screen by key, initializePersonalPreferences then keeps either the login or the profile entry
 * depending on login state, and onPersonalPreferenceSessionRunning disables all three. The inject
 * step must come first; otherwise the holder fields are null when initialize or the session hook
 * use them.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.fragments.bolt.UserProfileFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;

public class PersonalPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Plain reference holder, so the same lookups can be shared between this fragment and the
     * combined settings screen.
     */
    public static class PersonalPreferenceHolder {
        public Preference loginPreference;
        public Preference userProfilePreference;
        public Preference unitsPreference;
    }

    private final PersonalPreferenceHolder preferenceHolder = new PersonalPreferenceHolder();

    public static void initializePersonalPreferences(final PersonalPreferenceHolder preferenceHolder, PreferenceScreen root, final Activity activity) {
        // Exactly one of the two entries stays on the screen: logged-in users see the profile
        // entry, everyone else sees the login entry.
        if (UserSettings2.getInstance().isLoggedIn()) {
            root.removePreference(preferenceHolder.loginPreference);

            preferenceHolder.userProfilePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = DradatroEmptyFragmentActivity.createIntent(activity, UserProfileFragment.class);
                    activity.startActivity(intent);
                    // Returns false, so the click is not marked as handled even though the profile
                    // screen has already been started.
                    return false;
                }
            });
        } else {
            root.removePreference(preferenceHolder.userProfilePreference);

            preferenceHolder.loginPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // The login screen is opened by whichever subscriber handles
                    // OpenLoginScreenEvent, not by this fragment.
                    EventBus.getDefault().post(new OpenLoginScreenEvent());
                    return false;
                }
            });
        }
    }

    public static void injectPersonalPreferences(PersonalPreferenceHolder preferenceHolder, PreferenceScreen preferenceScreen) {
        Context context = preferenceScreen.getContext();
        // The keys come from string resources and must match the keys in the loaded preference
        // XML; a key that is not found leaves the field null.
        preferenceHolder.loginPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_login));
        preferenceHolder.userProfilePreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_user_profile));
        preferenceHolder.unitsPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_units));
    }

    /**
     * The entry removed in initialize is still referenced by the holder, so all three calls reach
     * real objects as long as inject ran first.
     */
    public static void onPersonalPreferenceSessionRunning(PersonalPreferenceHolder preferenceHolder) {
        preferenceHolder.loginPreference.setEnabled(false);
        preferenceHolder.userProfilePreference.setEnabled(false);
        preferenceHolder.unitsPreference.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings");
    }

    @Override
    protected void initializePreferences() {
        initializePersonalPreferences(preferenceHolder, getPreferenceScreen(), getActivity());
    }

    @Override
    protected void injectPreferences() {
        // The XML must be loaded before the lookups, since findPreference only sees preferences
        // already on the screen.
        addPreferencesFromResource(R.xml.pref_personal);
        injectPersonalPreferences(preferenceHolder, getPreferenceScreen());
    }

    @Override
    protected void onSessionRunning() {
        onPersonalPreferenceSessionRunning(preferenceHolder);
    }
}
