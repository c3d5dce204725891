/*
 * Groups three boolean preference observables, each created with its own key and a default of
 * true, plus one OrbitSettings made with the object and exposed through getStore.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.util.binding.PreferenceObservable;

public class SmartwatchSettings
{
  public PreferenceObservable<Boolean> pebbleActivated =  new PreferenceObservable<Boolean>(Boolean.class, "pebbleActivated", true);
  public PreferenceObservable<Boolean> sonyActivated = new PreferenceObservable<Boolean>(Boolean.class, "sonyActivated", true);
  public PreferenceObservable<Boolean> samsungActivated = new PreferenceObservable<Boolean>(Boolean.class, "samsungActivated", true);

  private final OrbitSettings store = new OrbitSettings();

  public OrbitSettings getStore()
  {
      return store;
  }
}
