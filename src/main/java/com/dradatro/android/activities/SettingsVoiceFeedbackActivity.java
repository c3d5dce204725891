/*
 * Builds the voice feedback preference screen from an XML resource and fills in summaries for
 * volume, language, and the time and distance intervals. Every feedback option is tied to the
 * master "vf_enabled" preference. The interval workout option is removed when the configuration
 * lacks the interval feature. Clicking "say_checked" plays a demo: the listener fills a
 * SessionData with fixed sample values for each enabled announcement type and fires it, plus an
 * interval target pace event, through the EventManager.
 */
package com.dradatro.android.activities;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalTargetPaceEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;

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
    initPreferenceSummary("vf_volume", "%", muteText, false);
    initListPreferenceSummary("vf_selected_language");
    String minuteUnit = getString(R.string.minute_short);
    String timeDeactivatedText = getString(R.string.deactivated);
    initPreferenceSummary("vf_time_interval", minuteUnit, timeDeactivatedText, false);
    // Distance takes its unit from WorkoutUiHelper and is the only summary set up with true as the
    // last argument.
    String distanceIntervalUnit = WorkoutUiHelper.getDistanceUnit(this);
    String distanceDeactivatedText = getString(R.string.deactivated);
    initPreferenceSummary("vf_distance_interval", distanceIntervalUnit, distanceDeactivatedText, true);
    Preference sayCheckedPreference = findPreference("say_checked");
    DemoFeedbackClickListener clickListener = new DemoFeedbackClickListener(this);
    sayCheckedPreference.setOnPreferenceClickListener(clickListener);
    // With setDependency, Android disables each of these preferences whenever "vf_enabled"
    // disables its dependents (for a checkbox, when it is unchecked). Every key looked up here
    // must exist in the XML resource, since the result of findPreference is used without a null
    // check.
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
    // Disabling alone would leave the option visible, so it is also removed from its summary
    // category and does not appear at all.
    if (!this.config.isIntervalFeatureAvailable())
    {
      intervalWorkoutPreference.setEnabled(false);
      PreferenceCategory summaryCategory = (PreferenceCategory)findPreference("voiceFeedbackSettingsSaySummary");
      summaryCategory.removePreference(intervalWorkoutPreference);
    }
  }

  /**
   * Click handler for the demo preference; it returns true in every case, so the click counts as
   * handled whether or not anything is played.
   */
  static class DemoFeedbackClickListener
    implements Preference.OnPreferenceClickListener
  {
    final SettingsVoiceFeedbackActivity activity;

    DemoFeedbackClickListener(SettingsVoiceFeedbackActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
      boolean playing;
      // Playback in either the POWERSONG or the PLAY state counts as busy, and the demo is then
      // skipped rather than queued.
      if (VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.POWERSONG)
        playing = true;
      else
        playing = VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.PLAY;
      // no demo feedback while something is already being played
      if (playing)
        return true;
      Webservice.Log.debug("sportsapp", "settingsActivity::onPreferenceClick - demoFeedback");
      // Each field is set only when its matching "say" option, or the distance beep option, is
      // enabled, so the demo covers only the announcement types currently switched on.
      SessionData sessionData = new SessionData();
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().soundOnDistance.get().booleanValue())
        sessionData.setPlayBeep(true);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayCalories.get().booleanValue())
        sessionData.setCalories(540);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayDistance.get().booleanValue())
        sessionData.setDistance(20541);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayTime.get().booleanValue())
        sessionData.setDuration(7520);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayHeartRate.get().booleanValue())
        sessionData.setHeartRate(127);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayPace.get().booleanValue())
        sessionData.setPace(4.87F);
      if (DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().saySpeed.get().booleanValue())
        sessionData.setSpeed(2.368F);
      SessionDataEvent sessionDataEvent = new SessionDataEvent(sessionData, true);
      // The forced flag must be set before fire, because listeners receive this same event object.
      sessionDataEvent.setForced(true);
      EventManager.getInstance().fire(sessionDataEvent);
      // The target pace event fires after the session data event, and only when interval workout
      // announcements are enabled.
      if (!DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayIntervalWorkout.get().booleanValue())
        return true;
      WorkoutIntervalTargetPaceEvent targetPaceEvent = new WorkoutIntervalTargetPaceEvent(1);
      EventManager.getInstance().fire(targetPaceEvent);
      return true;
    }
  }
}
