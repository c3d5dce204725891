package com.dradatro.android.activities;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

/**
 * Voice feedback preference screen; every option is tied to the master enable switch.
 */
public class SettingsVoiceFeedbackActivity extends SettingsActivity
{
  @Override
  public final int getPreferencesResId()
  {
    return R.xml.preferences_voice_feedback;
  }

  @Override
  public final void initPreferences()
  {
    String muteText = getString(R.string.mute);
    // The volume summary uses "%" as unit and the mute text when deactivated.
    initPreferenceSummary("vf_volume", "%", muteText, false);
    initListPreferenceSummary("vf_selected_language");
    String minuteUnit = getString(R.string.minute_short);
    String timeDeactivatedText = getString(R.string.deactivated);
    initPreferenceSummary("vf_time_interval", minuteUnit, timeDeactivatedText, false);
    String distanceIntervalUnit = WorkoutUiHelper.getDistanceUnit(this);
    String distanceDeactivatedText = getString(R.string.deactivated);
    // Only the distance interval passes true as the last argument, unlike volume and time
    // interval.
    initPreferenceSummary("vf_distance_interval", distanceIntervalUnit, distanceDeactivatedText, true);
    Preference sayCheckedPreference = findPreference("say_checked");
    SettingsVoiceFeedbackActivityClosure clickListener = new SettingsVoiceFeedbackActivityClosure(this);
    // The "say checked" preference plays a demo announcement built from the current settings.
    sayCheckedPreference.setOnPreferenceClickListener(clickListener);
    // setDependency greys these preferences out while "vf_enabled" is unchecked.
    findPreference("vf_volume").setDependency("vf_enabled");
    findPreference("vf_time_interval").setDependency("vf_enabled");
    findPreference("vf_distance_interval").setDependency("vf_enabled");
    findPreference("vf_sound_on_distance").setDependency("vf_enabled");
    findPreference("vf_say_distance").setDependency("vf_enabled");
    findPreference("vf_say_time").setDependency("vf_enabled");
    findPreference("vf_say_pace").setDependency("vf_enabled");
    findPreference("vf_say_speed").setDependency("vf_enabled");
    findPreference("vf_say_calories").setDependency("vf_enabled");
    findPreference("vf_say_heart_rate").setDependency("vf_enabled");
    findPreference("vf_say_system_events").setDependency("vf_enabled");
    findPreference("vf_say_session_summary").setDependency("vf_enabled");
    findPreference("vf_say_hr_zones_events").setDependency("vf_enabled");
    findPreference("vf_selected_language").setDependency("vf_enabled");
    Preference intervalWorkoutPreference = findPreference("vf_say_interval_workout");
    intervalWorkoutPreference.setDependency("vf_enabled");
    // Without interval workouts, the option is disabled and also removed from its category so it
    // is not shown; the dependency set above stays.
    if (!this.config.isIntervalFeatureAvailable())
    {
      intervalWorkoutPreference.setEnabled(false);
      PreferenceCategory summaryCategory = (PreferenceCategory)findPreference("voiceFeedbackSettingsSaySummary");
      summaryCategory.removePreference(intervalWorkoutPreference);
    }
  }
}
