/*
 * Turns on Facebook auto-share by writing true to the shared settings object.
 */
package com.dradatro.android.common.sharing2;

import com.dradatro.android.common.preferences.SettingsProvider;

public class AutoShareSettings
{
  public static void enableAutoShareFacebook()
  {
    SettingsProvider.getSettings().autoShareFacebook.set(true);
  }
}
