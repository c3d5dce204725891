package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

/**
 * OK button of the voice-download error dialogs: dismisses the dialog and goes on with the flow.
 */
class NavigatorActivityClosure10x1x1x1 implements
		DradatroAlertDialog.PositiveButtonClickListener {
	final NavigatorActivityClosure10x1x1 parent;

	NavigatorActivityClosure10x1x1x1(NavigatorActivityClosure10x1x1 parent) {
		this.parent = parent;
	}

	@Override
	public void onClicked(DradatroAlertDialog dialog) {
		dialog.dismiss();
		NavigatorActivity.access$3900(parent.parent.parent.activity);
	}
}
