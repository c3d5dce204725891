/*
 * Starts a voice feedback language download when the user accepts the download dialog. The dialog
 * is closed first, then a download manager is created for the activity and asked for the chosen
 * language, its current version and system name. The outcome goes to a
 * NavigatorLanguageDownloadListener that keeps a reference back to this listener.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackDownloadManager;

class NavigatorLanguageDownloadClickListener implements
		DradatroAlertDialog.PositiveButtonClickListener {
	final NavigatorActivity activity;
	final VoiceFeedbackLanguageInfo languageInfo;

	NavigatorLanguageDownloadClickListener(NavigatorActivity activity,
			VoiceFeedbackLanguageInfo languageInfo) {
		this.activity = activity;
		this.languageInfo = languageInfo;
	}

	@Override
	public void onClicked(DradatroAlertDialog dialog) {
		dialog.dismiss();
		// The download listener is given this instance so that it can reach both the activity and
		// languageInfo once the download ends.
		VoiceFeedbackDownloadManager downloadManager = new VoiceFeedbackDownloadManager(
				activity, new NavigatorLanguageDownloadListener(
						NavigatorLanguageDownloadClickListener.this));
		downloadManager.downloadLanguage(languageInfo.language.get(),
				languageInfo.getCurrentVersionOfLanguage(), 1,
				languageInfo.getSystemName());
	}
}
