/*
 * Handles the negative button of the Earth View dialog by closing it and starting a KML export
 * task for one session. The session id goes both to the task constructor and as its parameter,
 * which keeps the generated file name and the loaded session in step. kmlFolder is passed on as
 * the task's file name.
 */
package com.dradatro.android.util;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.layout.DradatroDialogs;

final class EarthViewNegativeListener implements DradatroAlertDialog.NegativeButtonClickListener
{
	final boolean flag;
	final String title;
	final FragmentActivity activity;
	final long sessionId;

	EarthViewNegativeListener(final FragmentActivity activity, final long sessionId, final boolean persistentGoogleEarthTarget,
		final String kmlFolder)
	{
		this.activity = activity;
		this.sessionId = sessionId;
		// always true, the passed value is ignored
		this.flag = true;
		this.title = kmlFolder;
	}

	@Override
	public final void onClicked(DradatroAlertDialog dialog)
	{
		DradatroDialogs.dismissDialog(this.activity, dialog.getDialogTag());
		new SessionEarthViewTask(this.activity, this.sessionId, this.flag, this.title).execute(new Long[] { this.sessionId });
	}
}
