/*
 * Receives the result of a voice feedback language download. On error it posts a runnable that
 * shows a dialog on the UI thread and logs the failure. On success it marks the language available
 * and up to date, selects it in the voice settings, saves the updated info, and resumes the
 * activity's startup checks.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class NavigatorLanguageDownloadListener implements NetworkListener {
	final NavigatorLanguageDownloadClickListener parent;

	NavigatorLanguageDownloadListener(NavigatorLanguageDownloadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onError(int errorCode, Exception exception, String message) {
		// runOnUiThread makes sure the error dialogs are built on the UI thread whichever thread
		// reports the error.
		parent.activity.runOnUiThread(new NavigatorLanguageDownloadErrorRunnable(this, errorCode));

		Log.e("dradatro",
				"MainActivity::onPostCreate, error while downloading language");
	}

	@Override
	public void onSuccess(int statusCode, Object generalResponse) {
		// Availability and version are set on languageInfo before it is saved below, so the stored
		// record shows the downloaded version.
		parent.languageInfo.isAvailable.set(true);
		parent.languageInfo
				.version.set(parent.languageInfo
						.getCurrentVersionOfLanguage());

		// The downloaded language also becomes the selected voice feedback language by its id.
		DradatroViewModel.getInstance().getSettingsViewModel()
				.getVoiceFeedbackSettings().seletedLanguageId
				.set(parent.languageInfo
						.getId());

		VoiceFeebackContentProviderManager.getInstance(
				parent.activity).saveLanguageInfo(
				parent.languageInfo);
		// Startup continues only after the language info is saved.
		NavigatorActivity.resumeStartupChecks(parent.activity);
	}
}
