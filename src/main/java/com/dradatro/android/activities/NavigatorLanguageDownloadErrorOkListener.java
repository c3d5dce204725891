package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

/**
 * OK button of the voice-download error dialogs: dismisses the dialog and goes on with the flow.
 */
class NavigatorLanguageDownloadErrorOkListener implements
		DradatroAlertDialog.PositiveButtonClickListener {
	final NavigatorLanguageDownloadErrorRunnable parent;

	NavigatorLanguageDownloadErrorOkListener(NavigatorLanguageDownloadErrorRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClicked(DradatroAlertDialog dialog) {
		dialog.dismiss();
		NavigatorActivity.resumeStartupChecks(parent.parent.parent.activity);
	}
}
