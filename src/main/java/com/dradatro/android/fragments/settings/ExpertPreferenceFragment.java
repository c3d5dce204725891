/*
 * Builds the expert settings screen and attaches handlers for sending logs, moving data storage,
 * toggling logging and opening a single sign-on test screen. injectPreferences loads the XML and
 * looks up the four entries; initializePreferences then attaches listeners to them, so it must run
 * after inject. Changing the storage location starts a database copy. Its outcome comes back
 * through dataMoveListener, which shows a toast and, on failure, switches the list value back.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.dradatro.android.common.sso.ui.TestSingleSignOnActivity;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.webservice.callback.DownloadCallback;

/**
 * This fragment handles all expert settings.
 */
public class ExpertPreferenceFragment extends DradatroBasePreferenceFragment {
    /**
     * All four fields are null until injectPreferences runs.
     */
    private Preference sendLogsPreference;
    private ListPreference dataMoveModePreference;
    private CheckBoxPreference logEnabledPreference;
    private Preference ssoPreference;

    /**
     * Application context captured when a database copy starts.
     */
    private Context dataMoveContext;

    /**
     * Receives the result of the database copy started by the storage preference. Toasts go
     * through runOnUiThread so they are shown on the UI thread, whichever thread calls back.
     */
    private final DownloadCallback dataMoveListener = new DownloadCallback() {

        @Override
        public void updateProgress(int step) {
            LoggerFacade.info("dradatro", "settingsActivity:.dataMoveListener::updateProgress: " + step);
        }

        @Override
        public void updateProgress(int currentItem, int totalItems) {
        }

        @Override
        public void onSuccess(int requestId, Object result) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.data_move_operation_successful, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Widget data is cleared after a successful move, outside the UI-thread runnable.
            ContentProviderDataManager.getInstance(dataMoveContext).clearAppWidgetData();

        }

        @Override
        public void updateStatusText(int requestId, String statusText) {
        }

        @Override
        public void onError(int requestId, Exception exception, String status) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.data_move_operation_error, Toast.LENGTH_SHORT).show();

                    if (dataMoveModePreference != null) {

                        try {
                            // Flips the stored value to the other location so the list matches
                            // where the data stays. A failed move to 2 resets the value to 1, and
                            // any other value resets it to 2. A non-numeric value is left as it
                            // is.
                            Integer target = 2;
                            if (Integer.parseInt(dataMoveModePreference.getValue()) == 2) {
                                target = 1;
                            }

                            dataMoveModePreference.setValue(target.toString());
                        } catch (NumberFormatException e) {
                            // NOP
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void initializePreferences() {
        sendLogsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                ExpertModeManager.LogIntentCallback callback = new ExpertModeManager.LogIntentCallback() {

                    @Override
                    public void onIntentReady(Intent i) {
                        startActivity(Intent.createChooser(i, getString(R.string.expert_mode_send_logs_intent_chooser)));
                    }
                };

                SettingsManager.getDataHolder().sendLogsByEmail(getActivity(), callback);

                return true;
            }
        });

        dataMoveModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // At this point getValue still holds the old value, so picking the current entry
                // again starts no copy.
                if (newValue.toString().equals(dataMoveModePreference.getValue())) {
                    return true;
                }

                try {
                    Integer target = Integer.parseInt(newValue.toString());
                    // The source is the other location: target 1 copies from 2, target 2 copies
                    // from 1, and any other number also copies from 2.
                    int source = target == 2 ? 1 : 2;
                    final Context context = getActivity().getApplicationContext();
                    dataMoveContext = context;
                    Toast.makeText(context, R.string.data_move_operation, Toast.LENGTH_SHORT).show();
                    SessionUtils.copyDatabase(source, target, context, dataMoveListener);
                    // Returning true stores the new value at once, before the copy finishes;
                    // dataMoveListener reverts it if the copy fails.
                    return true;
                } catch (NumberFormatException e) {
                    // A non-numeric value rejects the change and starts no copy.
                    return false;
                }
            }
        });

        logEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean newBoolean = Boolean.parseBoolean(newValue.toString());
                // The same flag is passed as both arguments.
                SettingsManager.getDataHolder().setLogging(newBoolean, newBoolean);
                return true;
            }
        });

        ssoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                startActivity(new Intent(getActivity(), TestSingleSignOnActivity.class));
                return true;
            }
        });
    }

    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_expert_sub);
        sendLogsPreference = findPreference("sendLogs");
        // The casts assume the XML declares these keys as ListPreference and CheckBoxPreference. A
        // missing key gives null, and initializePreferences would then fail.
        dataMoveModePreference = (ListPreference) findPreference(SettingsManager.getGeneralSettings().dataLocation.getKey());
        logEnabledPreference = (CheckBoxPreference) findPreference("isLogEnabled");
        ssoPreference = findPreference("testSso");
    }
}
