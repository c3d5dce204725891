package com.dradatro.android.settings;

import com.dradatro.android.common.util.preferences.PreferenceValue;

public class SmartwatchSettings
{
  /**
   * All three flags default to true, so each watch type counts as activated until the user turns
   * it off.
   */
  public PreferenceValue<Boolean> pebbleActivated =  new PreferenceValue<Boolean>(Boolean.class, "pebbleActivated", true);
  public PreferenceValue<Boolean> sonyActivated = new PreferenceValue<Boolean>(Boolean.class, "sonyActivated", true);
  public PreferenceValue<Boolean> samsungActivated = new PreferenceValue<Boolean>(Boolean.class, "samsungActivated", true);

  /**
   * Created once per SmartwatchSettings instance and returned as the same object on every call.
   */
  private final OrbitSettings store = new OrbitSettings();

  public OrbitSettings getStore()
  {
      return store;
  }
}
