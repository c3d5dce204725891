/*
 * UI-thread task that turns a voice download error code into a message dialog. Every dialog shares
 * the error_voice_download_title title and an OK button. Code -4 shows sd_not_writable, -2 shows
 * error_voice_download and -1 shows network_error. Any other code shows nothing.
 */
package com.dradatro.android.activities;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class SettingsActivity$VFLanguagePreferenceChangeListener$3$2
  implements Runnable
{
  final SettingsActivity$VFLanguagePreferenceChangeListener$3 downloadListener;
  /**
   * Error code captured from the failed download; run switches on it.
   */
  final int errorCode;

  SettingsActivity$VFLanguagePreferenceChangeListener$3$2(SettingsActivity$VFLanguagePreferenceChangeListener$3 paramDownloadListener, int paramInt)
  {
    this.downloadListener = paramDownloadListener;
    this.errorCode = paramInt;
  }

  @Override
  public void run()
  {
    SettingsActivity localSettingsActivity = this.downloadListener.listener.settingsActivity;
    switch (this.errorCode)
    {
      case -4:
        DradatroDialogs.showDialog(localSettingsActivity,
            DradatroDialogs.createMessageDialog(localSettingsActivity, R.string.error_voice_download_title, R.string.sd_not_writable,
            R.string.ok));
        break;
      case -2:
        DradatroDialogs.showDialog(localSettingsActivity,
            DradatroDialogs.createMessageDialog(localSettingsActivity, R.string.error_voice_download_title,
            R.string.error_voice_download, R.string.ok));
        break;
      case -1:
        DradatroDialogs.showDialog(localSettingsActivity,
            DradatroDialogs.createMessageDialog(localSettingsActivity, R.string.error_voice_download_title, R.string.network_error,
            R.string.ok));
        break;
      // Codes without a case, such as -3 or 0, end here silently and no dialog appears.
      default:
        break;
    }
  }
}
