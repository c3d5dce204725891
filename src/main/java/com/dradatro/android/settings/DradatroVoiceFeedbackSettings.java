/*
 * Holds the voice feedback preferences as PreferenceObservable fields, each bound to a preference
 * key with a default, and resolves voice feedback languages through VoiceFeedbackManager2. The
 * three lookups share one pattern: fetch the language records, then check each one with
 * SessionUtils.isAudioAvailable and set its available flag to false where the audio is missing.
 * The flag is only lowered here, never raised, so when audio is present the record keeps whatever
 * value it already had.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeedbackManager2;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

public class DradatroVoiceFeedbackSettings extends VoiceFeedbackSettings {

    public DradatroVoiceFeedbackSettings() {
        super();
    }

    // Intervals
    public PreferenceObservable<Integer> timeIntervalSetting = new PreferenceObservable<>(Integer.class, "vf_time_interval_bolt", 0);
    /**
     * The distance interval is stored as a float with a default of 1.0; the time interval above
     * defaults to 0.
     */
    public PreferenceObservable<Float> distanceIntervalSetting = new PreferenceObservable<>(Float.class, "vf_distance_interval_float", 1.0f);

    /**
     * Per-metric switches; speed and the distance sound default to false, the others to true.
     */
    public PreferenceObservable<Boolean> soundOnDistance = new PreferenceObservable<>(Boolean.class, "vf_sound_on_distance", false);
    public PreferenceObservable<Boolean> sayDistance = new PreferenceObservable<>(Boolean.class, "vf_say_distance", true);
    public PreferenceObservable<Boolean> sayTime = new PreferenceObservable<>(Boolean.class, "vf_say_time", true);
    public PreferenceObservable<Boolean> sayPace = new PreferenceObservable<>(Boolean.class, "vf_say_pace", true);
    public PreferenceObservable<Boolean> saySpeed = new PreferenceObservable<>(Boolean.class, "vf_say_speed", false);
    public PreferenceObservable<Boolean> sayCalories = new PreferenceObservable<>(Boolean.class, "vf_say_calories", true);
    public PreferenceObservable<Boolean> sayHeartRate = new PreferenceObservable<>(Boolean.class, "vf_say_heart_rate", true);

    /**
     * Switches for zone, system, summary, interval and pace zone announcements, all defaulting to
     * true.
     */
    public PreferenceObservable<Boolean> sayHrZonesEvents = new PreferenceObservable<>(Boolean.class, "vf_say_hr_zones_events", true);
    public PreferenceObservable<Boolean> saySystemEvents = new PreferenceObservable<>(Boolean.class, "vf_say_system_events", true);
    public PreferenceObservable<Boolean> saySessionSummary = new PreferenceObservable<>(Boolean.class, "vf_say_session_summary", true);
    public PreferenceObservable<Boolean> sayIntervalWorkout = new PreferenceObservable<>(Boolean.class, "vf_say_interval_workout", true);
    public PreferenceObservable<Boolean> sayPaceZones = new PreferenceObservable<>(Boolean.class, "vf_say_pace_zones", true);

    @Override
    public VoiceFeedbackLanguage getLanguageInfoById(Integer key) {
        DradatroBaseApplication context = DradatroBaseApplication.getInstance();
        final VoiceFeedbackManager2 vfManager = VoiceFeedbackManager2.getInstance(context);

        VoiceFeedbackLanguage language = vfManager.findById(key);
        // A missing record is returned as null without an audio check.
        if (language != null) {
            boolean isAudioAvailable = SessionUtils.isAudioAvailable(context, language);
            if (!isAudioAvailable) {
                // Changes the record returned by the manager, so callers see the lowered flag on
                // that same object.
                language.available.set(false);
            }
        }

        return language;
    }

    @Override
    public VoiceFeedbackLanguage getLanguageInfo(String spokenLanguage, int gender) {
        DradatroBaseApplication context = DradatroBaseApplication.getInstance();
        final VoiceFeedbackManager2 vfManager = VoiceFeedbackManager2.getInstance(context);

        // Matches on spoken language and gender together; null and availability are handled the
        // same way as in the id lookup.
        VoiceFeedbackLanguage language = vfManager.findByLanguageAndGender(spokenLanguage, gender);
        if (language != null) {
            boolean isAudioAvailable = SessionUtils.isAudioAvailable(context, language);
            if (!isAudioAvailable) {
                language.available.set(false);
            }
        }

        return language;
    }

    public List<VoiceFeedbackLanguage> getAllSettings() {
        DradatroBaseApplication context = DradatroBaseApplication.getInstance();
        final VoiceFeedbackManager2 vfManager = VoiceFeedbackManager2.getInstance(context);
        final List<VoiceFeedbackLanguage> languageList = vfManager.findAll();
        // Every record in the list is checked, so one call refreshes availability for all
        // languages the manager returns.
        for (VoiceFeedbackLanguage language : languageList) {
            boolean isAudioAvailable = SessionUtils.isAudioAvailable(context, language);
            if (!isAudioAvailable) {
                language.available.set(false);
            }
        }
        return languageList;
    }
}
