/*
 * Reports a failed voice language download on the UI thread. Three error codes each show a dialog
 * with a shared title and an OK button. Every other code skips the dialog and goes straight back
 * to the startup checks. The activity is reached through the chain: error runnable, download
 * listener, click listener, activity.
 */
package com.dradatro.android.activities;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class NavigatorLanguageDownloadErrorRunnable implements Runnable {
	final NavigatorLanguageDownloadListener parent;
	final int errorCode;

	NavigatorLanguageDownloadErrorRunnable(NavigatorLanguageDownloadListener parent, int errorCode) {
		this.parent = parent;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		// One OK listener, built with this runnable, is shared by all three dialogs, so each error
		// dialog ends the same way when dismissed.
		NavigatorLanguageDownloadErrorOkListener okListener = new NavigatorLanguageDownloadErrorOkListener(this);
		// The error code only picks the message text: -2 uses error_voice_download, -4 uses
		// sd_not_writable and -1 uses network_error.
		switch (errorCode) {
		case -2:
			DradatroDialogs.showDialog(
					parent.parent.activity,
					DradatroDialogs.createDialog(parent.parent.activity,
							parent.parent.activity
									.getString(R.string.error_voice_download_title),
							parent.parent.activity
									.getString(R.string.error_voice_download),
							parent.parent.activity
									.getString(R.string.ok), okListener));
			break;
		case -4:
			DradatroDialogs.showDialog(
					parent.parent.activity,
					DradatroDialogs.createDialog(
							parent.parent.activity,
							parent.parent.activity
									.getString(R.string.error_voice_download_title),
							parent.parent.activity
									.getString(R.string.sd_not_writable),
							parent.parent.activity
									.getString(R.string.ok), okListener));

			break;
		case -1:
			DradatroDialogs.showDialog(
					parent.parent.activity,
					DradatroDialogs.createDialog(
							parent.parent.activity,
							parent.parent.activity
									.getString(R.string.error_voice_download_title),
							parent.parent.activity
									.getString(R.string.network_error),
							parent.parent.activity
									.getString(R.string.ok), okListener));

			break;
		// Any other code, for example -3, shows nothing and resumes the startup checks at once, so
		// startup is not left waiting on a dialog.
		default:
			NavigatorActivity.resumeStartupChecks(parent.parent.activity);
			break;
		}
	}
}
