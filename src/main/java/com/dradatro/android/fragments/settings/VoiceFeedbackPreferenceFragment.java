/*
 * Builds the voice feedback settings screen and reacts to changes on it. injectPreferences loads
 * the entries from XML and caches them in fields, and initializePreferences then fills in the seek
 * bars and the voice list, disables entries that do not apply, and wires the preview and change
 * listeners. Picking a voice either selects an installed language at once or offers a download.
 * The download's callbacks save the language and update the list on the UI thread. All values are
 * read from and written to the DradatroVoiceFeedbackSettings singleton, which this screen and the
 * download callbacks share.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.util.Pair;
import android.widget.Toast;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.preferences.MusicPlayer;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.ui.DistanceSeekBarDialogPreference;
import com.dradatro.android.common.ui.RtSeekBarDialogPreference;
import com.dradatro.android.common.ui.TimeSeekBarDialogPreference;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackDownloadManager;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeedbackManager2;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutTargetPaceEvent;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The android.preference classes used throughout are deprecated in the platform, so their warnings
 * are suppressed for the whole fragment.
 */
@SuppressWarnings("deprecation")
public class VoiceFeedbackPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * These fields are assigned only in injectPreferences, so it must run before
     * initializePreferences, which dereferences them without null checks.
     */
    private Preference timeIntervalBoltPreference;
    private Preference distanceIntervalPreference;
    private Preference soundOnDistancePreference;
    private Preference sayDistancePreference;
    private Preference sayTimePreference;
    private Preference sayPacePreference;
    private Preference sayHeartRatePreference;
    private Preference sayCaloriesPreference;
    private Preference saySpeedPreference;
    private Preference saySystemEventsPreference;
    private Preference saySessionSummaryPreference;
    private Preference sayHrZonesEventsPreference;
    private ListPreference selectedLanguagePreference;
    private Preference sayCheckedPreference;
    private Preference volumePreference;
    private SwitchPreference shortFeedbackPreference;
    private SwitchPreference enabledPreference;

    /**
     * A screen view is reported on every start, including each return to this screen, not just on
     * first creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_voicefeedback");
    }

    /**
     * Each findPreference key must match a key in the voice feedback XML; a missing key leaves its
     * field null and fails later in initializePreferences.
     */
    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_voice_feedback);

        timeIntervalBoltPreference = findPreference("vf_time_interval_bolt");
        distanceIntervalPreference = findPreference("vf_distance_interval_float");
        soundOnDistancePreference = findPreference("vf_sound_on_distance");
        sayDistancePreference = findPreference("vf_say_distance");
        sayTimePreference = findPreference("vf_say_time");
        sayPacePreference = findPreference("vf_say_pace");
        saySpeedPreference = findPreference("vf_say_speed");
        sayCaloriesPreference = findPreference("vf_say_calories");
        sayHeartRatePreference = findPreference("vf_say_heart_rate");
        saySystemEventsPreference = findPreference("vf_say_system_events");
        saySessionSummaryPreference = findPreference("vf_say_session_summary");
        sayHrZonesEventsPreference = findPreference("vf_say_hr_zones_events");
        selectedLanguagePreference = (ListPreference) findPreference("vf_selected_language");
        sayCheckedPreference = findPreference("say_checked");
        shortFeedbackPreference = (SwitchPreference) findPreference("vf_short_feedback");
        volumePreference = findPreference("vf_volume");
        enabledPreference = (SwitchPreference) findPreference("vf_enabled");
    }

    @Override
    protected void initializePreferences() {
        if (getActivity() != null) {
            Locale deviceLocale = getActivity().getResources().getConfiguration().locale;
            // Only on platform versions up to Jelly Bean are the switch captions replaced with the
            // upper-cased yes and no strings; newer versions keep the switches' own captions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                String offText = getActivity().getResources().getString(R.string.no).toUpperCase();
                String onText = getActivity().getResources().getString(R.string.yes).toUpperCase();
                enabledPreference.setSwitchTextOff(offText);
                enabledPreference.setSwitchTextOn(onText);
                shortFeedbackPreference.setSwitchTextOff(offText);
                shortFeedbackPreference.setSwitchTextOn(onText);
            }
        }

        // The stored language id is unboxed here, so the setting must hold a value; the list is
        // then built and pre-selected from it.
        initLanguagePreference("vf_selected_language",
                DradatroVoiceFeedbackSettings.getInstance().vfSelectedLanguageId.get().intValue());

        // No values are passed, so the seek bar receives an empty varargs array and only gets the
        // percent suffix and the mute label for its off state.
        initSeekBarPreference("vf_volume", "%", getString(R.string.mute));

        initTimeIntervalPreference("vf_time_interval_bolt");

        initDistanceIntervalPreference("vf_distance_interval_float");

        // deactivate voicecoach for indoor sport types
        Integer sportTypeId = CurrentSessionModel.getInstance().sportType.get();
        // Disabling the master switch also greys out every entry made dependent on vf_enabled
        // further down. Its summary is replaced with the formatted message naming the current
        // sport type.
        if (SportTypes.isInGroupTwo(sportTypeId)) {
            enabledPreference.setEnabled(false);
            String disabledSummary = String.format(
                    getResources().getString(R.string.voicecoach_not_available_indoor_sporttype),
                    SportTypes.getSportTypeLabel(getActivity(), sportTypeId));

            enabledPreference.setSummary(disabledSummary);
        }

        sayCheckedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Returning true marks the click as handled, so nothing is spoken and no event is
                // posted.
                if (MusicPlayer.getInstance().getState() == MusicPlayer.PlaybackState2.POWERSONG
                        || MusicPlayer.getInstance().getState() == MusicPlayer.PlaybackState2.PLAY) {
                    // while music is playing do NOT allow to preview voicefeedback
                    return true;
                }

                LoggerFacade.info("dradatro", "settingsActivity::onPreferenceClick - demoFeedback");

                // The demo session carries fixed sample numbers, set only for the items the user
                // has switched on. The preview therefore speaks the same set of items a real
                // session would, e.g. with only time and pace enabled, just duration 7520 and pace
                // 4.87f are filled.
                SessionData sessionData = new SessionData();

                DradatroVoiceFeedbackSettings settings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings.getInstance();
                if (settings.soundOnDistance.get()) {
                    sessionData.setPlayBeep(true);
                }

                if (settings.sayCalories.get()) {
                    sessionData.setCalories(540);
                }

                if (settings.sayDistance.get()) {
                    sessionData.setDistance(20541);
                }

                if (settings.sayTime.get()) {
                    sessionData.setDuration(7520);
                }

                if (settings.sayHeartRate.get()) {
                    sessionData.setHeartRate(127);
                }

                if (settings.sayPace.get()) {
                    sessionData.setPace(4.87f);
                }

                if (settings.saySpeed.get()) {
                    sessionData.setSpeed(2.368f);
                }

                // The demo flag lets whatever subscribes to this event on the default bus tell a
                // preview apart from live session data.
                SessionDataEvent sessionDataEvent = new SessionDataEvent(sessionData, true);
                sessionDataEvent.setIsDemo(true);
                EventBus.getDefault().post(sessionDataEvent);

                // depends only on the 'sayIntervalWorkout' setting, not on the interval feature
                if (settings.sayIntervalWorkout.get()) {
                    WorkoutTargetPaceEvent workoutTargetPaceEvent = new WorkoutTargetPaceEvent(1);
                    EventBus.getDefault().post(workoutTargetPaceEvent);
                }
                return true;
            }
        });

        // The shared listener decides whether a newly picked voice is stored now or only after a
        // download.
        selectedLanguagePreference.setOnPreferenceChangeListener(languageChangeListener);

        // Each entry below is disabled while the vf_enabled switch is off. setDependency needs a
        // preference with that key to exist in the hierarchy, or the platform throws.
        volumePreference.setDependency("vf_enabled");
        timeIntervalBoltPreference.setDependency("vf_enabled");
        distanceIntervalPreference.setDependency("vf_enabled");
        soundOnDistancePreference.setDependency("vf_enabled");
        sayDistancePreference.setDependency("vf_enabled");
        sayTimePreference.setDependency("vf_enabled");
        sayPacePreference.setDependency("vf_enabled");
        saySpeedPreference.setDependency("vf_enabled");
        sayCaloriesPreference.setDependency("vf_enabled");
        sayHeartRatePreference.setDependency("vf_enabled");
        saySystemEventsPreference.setDependency("vf_enabled");
        saySessionSummaryPreference.setDependency("vf_enabled");
        sayHrZonesEventsPreference.setDependency("vf_enabled");
        selectedLanguagePreference.setDependency("vf_enabled");
        shortFeedbackPreference.setDependency("vf_enabled");
        // Looked up locally because it is only needed here, for its dependency and its possible
        // removal.
        Preference sayIntervalWorkoutPreference = findPreference("vf_say_interval_workout");
        sayIntervalWorkoutPreference.setDependency("vf_enabled");

        // Without the interval feature, the entry is disabled and removed from its category, so it
        // is neither shown nor can it be toggled.
        if (!config.isIntervalFeatureAvailable()) {
            sayIntervalWorkoutPreference.setEnabled(false);
            PreferenceCategory sayCategory = (PreferenceCategory) findPreference("voiceFeedbackSettingsSaySummary");
            sayCategory.removePreference(sayIntervalWorkoutPreference);
        }
    }

    /**
     * Builds parallel label and value arrays, one slot per language from the settings, so index i
     * of each describes the same voice. A label reads display name, language name and gender, e.g.
     * a voice "Voice A" for English with priority 2 becomes "Voice A (English, male)", and its
     * value is the selected id as a string. The entry whose id equals the stored id becomes the
     * pre-selected one.
     */
    protected void initLanguagePreference(String key, int id) {
        ListPreference languagePreference = (ListPreference) findPreference(key);
        DradatroVoiceFeedbackSettings settings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings.getInstance();
        List<VoiceFeedbackLanguage> languages = settings.getAllSettings();
        CharSequence[] labels = new CharSequence[languages.size()];
        CharSequence[] values = new CharSequence[languages.size()];

        VoiceFeedbackLanguage selectedManifest = null;

        for (int i = 0; i < languages.size(); i++) {
            VoiceFeedbackLanguage voiceFeedbackLanguage = languages.get(i);
            // gender 2 is the male voice
            String gender = voiceFeedbackLanguage.getPriority() == 2
                    ? getString(R.string.settings_male)
                    : getString(R.string.settings_female);
            String voiceFeedbackPreview = voiceFeedbackLanguage.getDisplayName() + " ("
                    + voiceFeedbackLanguage.getLanguageName(getActivity())
                    + ", " + gender + ")"; // preview string
            labels[i] = voiceFeedbackPreview;
            values[i] = String.valueOf(voiceFeedbackLanguage.getSelectedId());
            // pre-select the entry which is currently selected by the user (stored in the settings)
            if (voiceFeedbackLanguage.getSelectedId() == id) {
                selectedManifest = voiceFeedbackLanguage;
            }
        }

        languagePreference.setEntryValues(values);
        languagePreference.setEntries(labels);

        // The first language becomes the default only when the list is non-empty; with no
        // languages both arrays stay zero length and no default is set.
        if (languages.size() > 0) {
            languagePreference.setDefaultValue(languages.get(0).getSelectedId());
        }

        // If no language matches the stored id, the list keeps whatever value it already had and
        // its summary is left unchanged.
        if (selectedManifest != null) {
            if (!selectedManifest.available.get()) {
                // A stored voice that is no longer available is sent through the change listener,
                // which checks network and storage and then offers to download it instead of
                // showing it as selected.
                languageChangeListener.onPreferenceChange(selectedLanguagePreference, "" + selectedManifest.getSelectedId());
            } else {
                languagePreference.setValue(String.valueOf(selectedManifest.getSelectedId()));
                languagePreference.setSummary(getLanguageSummary(selectedManifest));
            }
        }

        // Returning false lets the platform continue its normal click handling, so the choice
        // dialog still opens after the screen view is reported.
        languagePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_voicefeedback_language");
                return false;
            }
        });
    }

    /**
     * Passes the suffix, off-state label and optional values straight to the custom seek bar; the
     * key must name an RtSeekBarDialogPreference or the cast fails.
     */
    protected void initSeekBarPreference(String key, String label, String deactivated, String... values) {
        RtSeekBarDialogPreference seekBar = (RtSeekBarDialogPreference) findPreference(key);
        seekBar.setSuffix(label);
        seekBar.setDeactivatedString(deactivated);
        seekBar.setValues(values);
    }

    /**
     * The label starts with a space so each entry reads as number then unit. The list holds 12
     * steps: 0 shown as the deactivated text, 0.5, then 1 to 10 whole units.
     */
    protected void initDistanceIntervalPreference(String key) {
        DistanceSeekBarDialogPreference seekBar = (DistanceSeekBarDialogPreference) findPreference(key);
        String label = " " + WorkoutUiHelper.getDistanceUnit(getActivity());

        List<Pair<Float, String>> values = new ArrayList<>();
        values.add(new Pair<>(0f, getString(R.string.deactivated)));
        values.add(new Pair<>(0.5f, "0.5" + label));

        for (int i = 1; i < 11; i++) {
            values.add(new Pair<>(new Float(i), String.valueOf(i) + label));
        }

        seekBar.setValuesAndLabels(values, 2);
    }

    /**
     * The list holds 16 steps: 0 shown as deactivated, 1 to 10 minutes one by one, then 15, 20,
     * 30, 45 and 60. For example, index 11 is 15 and the last index, 15, is 60.
     */
    protected void initTimeIntervalPreference(String key) {
        TimeSeekBarDialogPreference seekBar = (TimeSeekBarDialogPreference) findPreference(key);
        String label = " " + getString(R.string.minute_short);
        List<Pair<Integer, String>> values = new ArrayList<>();
        values.add(new Pair<>(0, getString(R.string.deactivated)));

        for (int i = 1; i < 11; i++) {
            values.add(new Pair<>(i, String.valueOf(i) + label));
        }

        values.add(new Pair<>(15, "15" + label));
        values.add(new Pair<>(20, "20" + label));
        values.add(new Pair<>(30, "30" + label));
        values.add(new Pair<>(45, "45" + label));
        values.add(new Pair<>(60, "60" + label));

        seekBar.setValuesAndLabels(values, 0);
    }

    /**
     * Returns true only when the picked voice is already active, so the platform stores the new
     * value. In the download branch it returns false, and the list value is set later by the
     * dialog's no button or by a successful download.
     */
    private final Preference.OnPreferenceChangeListener languageChangeListener = new Preference.OnPreferenceChangeListener() {

        // These fields are shared by the dialog buttons and the download callback, which read them
        // when they run, not when they were created. The download callback instead uses the
        // language captured when its download started.
        private int selectedLanguageId;
        private VoiceFeedbackLanguage voiceLanguage;

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final DradatroVoiceFeedbackSettings settings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings
                    .getInstance();

            // The new value is one of the entry values built in initLanguagePreference, so it
            // parses as an integer id. Both fields are overwritten on every change, so an open
            // dialog acts on the most recent pick.
            selectedLanguageId = Integer.parseInt((String) newValue);
            voiceLanguage = settings.getLanguageInfoById(selectedLanguageId);

            if (voiceLanguage.isCurrentlyActive()) { // language is installed
                settings.vfSelectedLanguageId.set(voiceLanguage.getSelectedId());
                selectedLanguagePreference.setSummary(getLanguageSummary(voiceLanguage));
                return true;
            } else { // language is not installed
                // check for network connectivity
                if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    return false;
                }
                int messageRes;
                // check for SDCard access
                if (!FileUtil.isExternalStorageWritable()) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.sd_not_writable, Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }

                // The dialog text is the update message when the voice reports an update,
                // otherwise the plain download message.
                if (voiceLanguage.hasUpdate()) { // update available
                    messageRes = R.string.settings_update_language_package;
                } else {
                    messageRes = R.string.settings_download_language_package;
                }

                AlertDialog dlg = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(messageRes))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The voice's priority is passed as the gender argument and its
                                // display name as the file name for the download manager.
                                downloadLanguage(
                                        voiceLanguage.language.get(),
                                        voiceLanguage.getVoiceVersion(),
                                        voiceLanguage.getPriority(),
                                        voiceLanguage.getDisplayName());
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining still selects the voice when it reports itself
                                // available, for example when only an update was offered. A voice
                                // that was never downloaded leaves the previous selection in
                                // place.
                                if (voiceLanguage.available.get()) {
                                    settings.vfSelectedLanguageId.set(voiceLanguage.getSelectedId());
                                    selectedLanguagePreference.setValue(String.valueOf(voiceLanguage.getSelectedId()));
                                    selectedLanguagePreference.setSummary(getLanguageSummary(voiceLanguage));
                                }
                            }
                        })
                        .create();

                DialogFactory.showDialog(getActivity(), dlg);

                // The list value is not changed yet; it is updated only after the user answers the
                // dialog.
                return false;
            }
        }

        // The application context is captured up front so the language can still be saved after
        // the activity is gone.
        private void downloadLanguage(String langCode, String version, int gender, String filename) {
            final VoiceFeedbackLanguage downloadedLanguage = voiceLanguage;
            final Context appContext = getActivity().getApplicationContext();
            new VoiceFeedbackDownloadManager(getActivity(), new WebserviceCallback() {

                @Override
                public void onSuccess(int statusCode, Object response) {
                    // The language is marked available and saved with the requested version before
                    // the activity check. The download therefore persists even if no screen is
                    // left to update.
                    downloadedLanguage.available.set(true);
                    downloadedLanguage.version.set(version);
                    VoiceFeedbackManager2.getInstance(appContext).save(downloadedLanguage);
                    final DradatroVoiceFeedbackSettings settings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings
                            .getInstance();
                    // The callback is not assumed to arrive on the main thread, and preference
                    // views must be changed there. As in onError, nothing is shown without an
                    // activity.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // The downloaded voice becomes the stored selection, and the list's
                            // summary and value are refreshed to match it.
                            settings.vfSelectedLanguageId.set(downloadedLanguage.getSelectedId());
                            Preference languagePreference = findPreference("vf_selected_language");
                            languagePreference.setSummary(getLanguageSummary(downloadedLanguage));
                            if (languagePreference instanceof ListPreference) {
                                ((ListPreference) languagePreference)
                                        .setValue(String.valueOf(downloadedLanguage.getSelectedId()));
                            }
                        }
                    });
                }

                @Override
                public void onError(final int statusCode, final Exception e, final String response) {
                    // Checked twice, here and again on the UI thread, because the activity can
                    // finish between posting the runnable and running it.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            // -4: storage not writable, -2: download failed, -1: network error
                            switch (statusCode) {
                                case -4:
                                    DialogFactory.showDialog(activity,
                                            DialogFactory.createDialog(activity, R.string.error_voice_download_title,
                                                    R.string.sd_not_writable, R.string.ok));
                                    break;

                                case -2:
                                    DialogFactory.showDialog(activity,
                                            DialogFactory.createDialog(activity, R.string.error_voice_download_title,
                                                    R.string.error_voice_download, R.string.ok));
                                    break;

                                case -1:
                                    DialogFactory.showDialog(activity,
                                            DialogFactory.createDialog(activity, R.string.error_voice_download_title,
                                                    R.string.network_error, R.string.ok));
                                    break;

                                // Other status codes show no dialog and leave the screen as it
                                // was.
                                default:
                                    break;
                            }
                        }
                    });
                }
            }).downloadLanguage(langCode, version, gender, filename);
        }
    };

    /**
     * Produces the same text as the list labels and adds the update-available note in parentheses
     * when the voice has an update. It reads strings through getActivity(), so it must only be
     * called while the fragment is attached to an activity.
     */
    private String getLanguageSummary(VoiceFeedbackLanguage language) {
        final String MALE = getActivity().getString(R.string.settings_male);
        final String FEMALE = getActivity().getString(R.string.settings_female);
        String gender = (language.getPriority() == 2) ? MALE : FEMALE;
        String summary = language.getDisplayName() + " (" + language.getLanguageName(getActivity()) + ", " + gender + ")";
        if (language.hasUpdate()) {
            summary += String.format(" (%s)", getActivity().getString(R.string.update_available));
        }
        return summary; // preview string
    }
}
