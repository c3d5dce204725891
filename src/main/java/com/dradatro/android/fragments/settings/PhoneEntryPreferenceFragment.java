/*
 * Builds one settings screen out of four preference XML sets, each under its own category header.
 * It reuses the static inject and initialize helpers of the separate settings fragments, with one
 * holder per set. A background loader checks whether any offline map rows exist and updates the
 * offline map entry's summary and enabled state. The loader reruns on every resume and whenever an
 * OfflineMapsDeletedEvent arrives. onResume also adds or removes the expert mode settings to match
 * their availability and registers for events, which onPause undoes.
 */
package com.dradatro.android.fragments.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.format.Formatter;

import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.GeoInfoContentProvider;
import com.dradatro.android.events.system.OfflineMapsDeletedEvent;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.SessionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Proxy PreferenceFragment. Puts all preferences fragments on one fragment.
 */
public class PhoneEntryPreferenceFragment extends DradatroBasePreferenceFragment implements PermissionCallback {

    private final ActivityPreferenceFragment.ActivityPreferenceHolder activityHolder = new ActivityPreferenceFragment.ActivityPreferenceHolder();
    private final PersonalPreferenceFragment.PersonalPreferenceHolder personalHolder = new PersonalPreferenceFragment.PersonalPreferenceHolder();
    private final DradatroPreferenceFragment.DradatroPreferenceHolder dradatroHolder = new DradatroPreferenceFragment.DradatroPreferenceHolder();
    private final ConnectionsPreferenceFragment.ConnectionsPreferenceHolder connectionsHolder = new ConnectionsPreferenceFragment.ConnectionsPreferenceHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are created in onCreate because onResume passes them to restartLoader,
        // which needs them already set.
        loaderCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                return new AsyncTaskLoader<Boolean>(getActivity()) {
                    @Override
                    public Boolean loadInBackground() {
                        return hasNoMaps();
                    }

                    public Boolean hasNoMaps() {
                        boolean hasNoMaps = false;
                        // The selection '1==1 LIMIT 1' is an always-true condition that appends a
                        // LIMIT to the query, so at most one row is read; only whether a row
                        // exists matters.
                        Cursor osmCursor = getContext().getContentResolver().query(GeoInfoContentProvider.osmUri, null, "1==1 LIMIT 1", null, null);
                        // A null cursor counts as having maps, so the entry then shows a size and
                        // stays enabled.
                        if (osmCursor != null) {
                            hasNoMaps = !osmCursor.moveToFirst();
                            osmCursor.close();
                        }
                        return hasNoMaps;
                    }
                };
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean noMaps) {
                // The offline map entry may not be on the screen, in which case the result is
                // dropped.
                if (dradatroHolder.offlineMapPreference != null) {
                    if (noMaps) {
                        dradatroHolder.offlineMapPreference.setSummary(R.string.no_saved_maps);
                        dradatroHolder.offlineMapPreference.setEnabled(false);
                    } else {
                        long databaseFileSize = SessionUtils.getDatabaseFileSize("geoInfo.db", getActivity());
                        // Shows the size of geoInfo.db in short form, followed by the
                        // tap-to-delete text.
                        dradatroHolder.offlineMapPreference.setSummary(Formatter.formatShortFileSize(getActivity(), databaseFileSize) + ". " + getActivity().getString(R.string.tap_to_delete));
                        dradatroHolder.offlineMapPreference.setEnabled(true);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loader) {

            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OfflineMapsDeletedEvent event) {
        // forceLoad is needed because a plain AsyncTaskLoader does not start loading on its own;
        // restarting discards the previous result, so the summary reflects the deletion.
        getLoaderManager().restartLoader(0, null, loaderCallbacks).forceLoad();
    }

    @Override
    protected void injectPreferences() {
        // pref_empty provides the root screen, and each later addPreferencesFromResource appends
        // to it, so adding a category and then its XML places that XML's entries right after the
        // header.
        addPreferencesFromResource(R.xml.pref_empty);
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // personal
        PreferenceCategory category = new PreferenceCategory(getActivity());
        category.setTitle(R.string.personal);
        preferenceScreen.addPreference(category);
        addPreferencesFromResource(R.xml.pref_personal);

        // activities
        PreferenceCategory category2 = new PreferenceCategory(getActivity());
        category2.setTitle(R.string.settings_header_activity);
        preferenceScreen.addPreference(category2);
        addPreferencesFromResource(R.xml.pref_activities);

        // connections
        PreferenceCategory category3 = new PreferenceCategory(getActivity());
        category3.setTitle(R.string.connections);
        preferenceScreen.addPreference(category3);
        addPreferencesFromResource(R.xml.pref_connections);

        // more
        PreferenceCategory category6 = new PreferenceCategory(getActivity());
        category6.setTitle(R.string.settings_header_more);
        preferenceScreen.addPreference(category6);
        addPreferencesFromResource(R.xml.pref_dradatro);

        // The lookups run only after all four XML sets are loaded, since each helper searches the
        // whole combined screen by key.
        ActivityPreferenceFragment.injectActivityPreferences(activityHolder, preferenceScreen);
        PersonalPreferenceFragment.injectPersonalPreferences(personalHolder, preferenceScreen);
        DradatroPreferenceFragment.injectDradatroPreferences(dradatroHolder, preferenceScreen);
        ConnectionsPreferenceFragment.injectConnectionsPreferences(connectionsHolder, preferenceScreen);
    }

    @Override
    protected void initializePreferences() {
        // Each helper works on its own holder, which was filled in injectPreferences before this
        // runs; getSettingsActivity is passed as the activity.
        ActivityPreferenceFragment.initializeActivityPreferences(activityHolder, getPreferenceScreen(), getSettingsActivity());
        PersonalPreferenceFragment.initializePersonalPreferences(personalHolder, getPreferenceScreen(), getSettingsActivity());
        DradatroPreferenceFragment.initializeDradatroPreferences(dradatroHolder, getPreferenceScreen(), getSettingsActivity());
        ConnectionsPreferenceFragment.initializeConnectionsPreferences(connectionsHolder, getPreferenceScreen(), getSettingsActivity());
    }

    @Override
    protected void onSessionRunning() {
        ActivityPreferenceFragment.onActivitySessionRunnging(activityHolder);
        PersonalPreferenceFragment.onPersonalPreferenceSessionRunning(personalHolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set in onCreate and null before that.
     */
    private LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks;

    @Override
    public void onResume() {
        super.onResume();
        // The category key shows whether the expert settings were already added, so repeated
        // resumes do not add them twice.
        String key = "expertModeKey";
        Preference expertModePref = findPreference(key);

        if (SettingsManager.getDataHolder().isExpertModeAvailable()) {
            // create expert mode
            if (expertModePref == null) {
                // add expert mode
                PreferenceCategory category8 = new PreferenceCategory(getActivity());
                category8.setKey(key);
                category8.setTitle(R.string.expert_mode_settings_title);
                getPreferenceScreen().addPreference(category8);
                addPreferencesFromResource(R.xml.pref_expert);


                // The expertMode entry is disabled during a recording session only on the resume
                // that adds the expert settings; an entry that is already present keeps its state.
                if (CurrentSessionModel.getInstance().isRecording()) {
                    Preference expertEnabledPref = findPreference("expertMode");
                    if (expertEnabledPref != null) {
                        expertEnabledPref.setEnabled(false);
                    }
                }
            }
        } else {
            // remove expert mode
            if (expertModePref != null) {
                // The entries from pref_expert sit on the root screen, not inside the category, so
                // the expertMode entry has to be removed on its own.
                getPreferenceScreen().removePreference(expertModePref);
            }
            Preference expertEnabledPref = findPreference("expertMode");
            if (expertEnabledPref != null) {
                getPreferenceScreen().removePreference(expertEnabledPref);
            }
        }

        // The listener is attached on every resume, which covers both entries added just now and
        // entries kept from before.
        Preference expertEnabledPref = findPreference("expertMode");
        if (expertEnabledPref != null) {
            expertEnabledPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // try to open advanced settings
                    if (!PermissionHelper.getInstance().isPermissionGranted(getActivity(), 12)) {
                        // ask for permissions
                        PermissionHelper.getInstance().requestPermission(PhoneEntryPreferenceFragment.this, 12, true);
                        return true;
                    }

                    // does nothing
                    return false;
                }
            });
        }

        // Registration pairs with the unregister in onPause, so events arrive only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
        getLoaderManager().restartLoader(0, null, loaderCallbacks).forceLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings");
    }

    @Override
    public void onPermissionDenied(int p) {
    }

    @Override
    public void onPermissionGranted(int p) {
    }
}
