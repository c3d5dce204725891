/*
 * Click handler that shows a height entry dialog for a bound setting. The dialog gets the current
 * value, the observable it writes back to, the unit system and the tapped preference.
 */
package com.dradatro.android.activities;

import android.preference.Preference;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SettingsHeightClickListener
  implements Preference.OnPreferenceClickListener
{
  final SettingsActivity activity;
  /**
   * Bound height setting; its get must return a Float, or the cast in onPreferenceClick fails.
   */
  final SettingObservable observable;

  SettingsHeightClickListener(SettingsActivity activity, SettingObservable observable)
  {
    this.activity = activity;
    this.observable = observable;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The metric flag is read at every click, so the dialog always uses the unit system that is
    // current when it opens.
    boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    SettingsActivity settingsActivity = this.activity;
    float height = ((Float)this.observable.get()).floatValue();
    DradatroDialogs.showDialog(settingsActivity,
        DradatroDialogs.createHeightDialog(this.activity, height, this.observable, metric, preference));
    // Returning false leaves the click unconsumed.
    return false;
  }
}
