/*
 * Dialog button handler that commits the chosen voice feedback language. It acts only when that
 * language is marked available. It then stores the language id in the voice feedback settings,
 * sets it as the list preference value and refreshes the preference summary. An unavailable
 * language leaves everything unchanged.
 */
package com.dradatro.android.activities;

import android.content.DialogInterface;

import com.dradatro.android.viewmodel.DradatroVoiceFeedbackSettings;

class SettingsActivity$VFLanguagePreferenceChangeListener$1
  implements DialogInterface.OnClickListener
{
  final SettingsActivity.VFLanguagePreferenceChangeListener listener;
  final DradatroVoiceFeedbackSettings settings;

  SettingsActivity$VFLanguagePreferenceChangeListener$1(SettingsActivity.VFLanguagePreferenceChangeListener paramVFLanguagePreferenceChangeListener, DradatroVoiceFeedbackSettings paramDradatroVoiceFeedbackSettings)
  {
    this.listener = paramVFLanguagePreferenceChangeListener;
    this.settings = paramDradatroVoiceFeedbackSettings;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The availability flag is read when the button is clicked, not when the dialog was built.
    if (this.listener.languageInfo.isAvailable.get().booleanValue())
    {
      // The setting holds the id as an Integer, while the ListPreference below needs the same id
      // as a String. Both are written so they stay in step.
      this.settings.seletedLanguageId.set(Integer.valueOf(this.listener.languageInfo.getId()));
      this.listener.languagePreference.setValue(String.valueOf(this.listener.languageInfo.getId()));
      this.listener.languagePreference.setSummary(this.listener.settingsActivity.getLanguageSummary(this.listener.languageInfo));
    }
  }
}
