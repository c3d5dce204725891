/*
 * Network callback for downloading a voice feedback language. The version string is given at
 * construction and recorded only on success. A failure posts the error code to the UI thread,
 * where SettingsActivity$VFLanguagePreferenceChangeListener$3$2 picks a dialog. A success marks
 * the language available, sets its version and saves it through the voice feedback content
 * provider. Only after that does it post SettingsActivity$VFLanguagePreferenceChangeListener$3$1
 * to select the language on screen.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.DradatroVoiceFeedbackSettings;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class SettingsActivity$VFLanguagePreferenceChangeListener$3
  implements NetworkListener
{
  final SettingsActivity.VFLanguagePreferenceChangeListener listener;
  /**
   * Version to store on the language record when the download succeeds.
   */
  final String version;

  SettingsActivity$VFLanguagePreferenceChangeListener$3(SettingsActivity.VFLanguagePreferenceChangeListener paramVFLanguagePreferenceChangeListener, String paramString)
  {
    this.listener = paramVFLanguagePreferenceChangeListener;
    this.version = paramString;
  }

  @Override
  public void onError(int paramInt, Exception paramException, String paramString)
  {
    int i = paramInt;
    SettingsActivity localSettingsActivity = this.listener.settingsActivity;
    // Only the code reaches the UI task; the exception and message are dropped.
    SettingsActivity$VFLanguagePreferenceChangeListener$3$2 local2 = new SettingsActivity$VFLanguagePreferenceChangeListener$3$2(this, i);
    localSettingsActivity.runOnUiThread(local2);
  }

  @Override
  public void onSuccess(int paramInt, Object paramObject)
  {
    Log.d("SettingsActivity", "temp: " + this.listener.languageInfo.toString(this.listener.settingsActivity.getApplicationContext()));
    // Availability and version are set before updateLanguage, so the saved record already carries
    // both new values.
    this.listener.languageInfo.isAvailable.set(Boolean.valueOf(true));
    this.listener.languageInfo.version.set(this.version);
    VoiceFeebackContentProviderManager.getInstance(this.listener.settingsActivity.getApplicationContext()).saveLanguageInfo(this.listener.languageInfo);
    // The settings object is looked up here and passed into the UI task, so the task does not
    // fetch it again.
    DradatroVoiceFeedbackSettings localDradatroVoiceFeedbackSettings = DradatroViewModel.getInstance().getSettingsViewModel()
        .getVoiceFeedbackSettings();
    SettingsActivity localSettingsActivity = this.listener.settingsActivity;
    SettingsActivity$VFLanguagePreferenceChangeListener$3$1 local1 = new SettingsActivity$VFLanguagePreferenceChangeListener$3$1(this, localDradatroVoiceFeedbackSettings);
    localSettingsActivity.runOnUiThread(local1);
  }
}
