package com.dradatro.android.activities;

import android.preference.Preference;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalTargetPaceEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;

/**
 * Plays a sample announcement with fixed values for each statistic currently enabled for voice
 * feedback.
 */
class SettingsVoiceFeedbackActivityClosure
  implements Preference.OnPreferenceClickListener
{
  final SettingsVoiceFeedbackActivity activity;

  SettingsVoiceFeedbackActivityClosure(SettingsVoiceFeedbackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    boolean playing;
    // A power song counts as playing, the same as ordinary playback.
    if (VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.POWERSONG)
      playing = true;
    else
      playing = VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.PLAY;
    // no demo feedback while something is already being played
    if (playing)
      return true;
    // Fixed demo values; only the ones enabled are set, so the announcement includes just those
    // statistics.
    Webservice.Log.debug("sportsapp", "settingsActivity::onPreferenceClick - demoFeedback");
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
    // Marked forced so the event is announced even though no session is running.
    sessionDataEvent.setForced(true);
    EventManager.getInstance().fire(sessionDataEvent);
    // The interval target pace sample follows the session sample only when interval announcements
    // are enabled.
    if (!DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().sayIntervalWorkout.get().booleanValue())
      return true;
    WorkoutIntervalTargetPaceEvent targetPaceEvent = new WorkoutIntervalTargetPaceEvent(1);
    EventManager.getInstance().fire(targetPaceEvent);
    return true;
  }
}
