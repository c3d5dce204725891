/*
 * UI-thread task run after a voice language download succeeds. It selects the downloaded language
 * in the voice feedback settings and updates the vf_selected_language preference: the summary
 * always, and the value only when it is a list preference. It then logs the language's long name.
 */
package com.dradatro.android.activities;

import android.preference.ListPreference;
import android.preference.Preference;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.viewmodel.DradatroVoiceFeedbackSettings;

class SettingsActivity$VFLanguagePreferenceChangeListener$3$1
  implements Runnable
{
  final SettingsActivity$VFLanguagePreferenceChangeListener$3 downloadListener;
  final DradatroVoiceFeedbackSettings settings;

  SettingsActivity$VFLanguagePreferenceChangeListener$3$1(SettingsActivity$VFLanguagePreferenceChangeListener$3 paramDownloadListener, DradatroVoiceFeedbackSettings paramDradatroVoiceFeedbackSettings)
  {
    this.downloadListener = paramDownloadListener;
    this.settings = paramDradatroVoiceFeedbackSettings;
  }

  @Override
  public void run()
  {
    // The selection is stored in the settings before the preference is touched, so the setting is
    // updated even if the preference update below fails.
    this.settings.seletedLanguageId.set(Integer.valueOf(this.downloadListener.listener.languageInfo.getId()));
    Preference localPreference = this.downloadListener.listener.settingsActivity.findPreference("vf_selected_language");
    // setSummary exists on any Preference, so it is called before the type check. Only
    // ListPreference has a value to set.
    localPreference.setSummary(this.downloadListener.listener.settingsActivity.getLanguageSummary(this.downloadListener.listener.languageInfo));
    if (localPreference instanceof ListPreference)
    {
      ((ListPreference) localPreference).setValue(String.valueOf(this.downloadListener.listener.languageInfo.getId()));
    }
    Log.i("SettingsActivity", "settings selectedLang: " + this.downloadListener.listener.languageInfo.getLanguageLongFormat(this.downloadListener.listener.settingsActivity.getApplicationContext()));
  }
}
