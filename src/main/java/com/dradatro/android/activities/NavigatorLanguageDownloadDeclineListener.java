/*
 * Handles the user declining the voice language download. It closes the dialog and continues the
 * activity's startup checks without any download.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class NavigatorLanguageDownloadDeclineListener implements
		DradatroAlertDialog.NegativeButtonClickListener {

	final NavigatorActivity activity;

	NavigatorLanguageDownloadDeclineListener(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClicked(DradatroAlertDialog dialog) {
		dialog.dismiss();
		// Startup checks resume here because declining is the only path on which no download
		// listener will resume them.
		NavigatorActivity.resumeStartupChecks(activity);
	}
}
