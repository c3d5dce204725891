/*
 * Handles the OK button of the offer to download a voice feedback language. It dismisses the
 * dialog and starts a download for the held language info, with NavigatorActivity$16$1 receiving
 * the result.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackDownloadManager;

class NavigatorActivity$16
        implements DradatroAlertDialog.PositiveButtonClickListener
{
    final NavigatorActivity activity;
    final VoiceFeedbackLanguageInfo info;

    NavigatorActivity$16(NavigatorActivity activity, VoiceFeedbackLanguageInfo info)
    {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClicked(DradatroAlertDialog dialog)
    {
        dialog.dismiss();
        // Each click creates a new download manager. The language, version and system name all
        // come from the same info object that the listener updates after a successful download.
        VoiceFeedbackDownloadManager downloadManager = new VoiceFeedbackDownloadManager(this.activity, new NavigatorActivity$16$1(this));
        String language = this.info.language.get();
        String version = this.info.getCurrentVersionOfLanguage();
        String systemName = this.info.getSystemName();
        downloadManager.downloadLanguage(language, version, 1, systemName);
    }
}
