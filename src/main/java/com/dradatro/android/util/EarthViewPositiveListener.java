/*
 * Handles the positive button of the Earth View dialog: it closes the dialog, then opens the pro
 * version link tagged with "earth_view_dialog".
 */
package com.dradatro.android.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.layout.DradatroDialogs;

final class EarthViewPositiveListener implements DradatroAlertDialog.PositiveButtonClickListener
{
	final FragmentActivity activity;

	EarthViewPositiveListener(final FragmentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClicked(DradatroAlertDialog dialog)
	{
		DradatroDialogs.dismissDialog(this.activity, dialog.getDialogTag());

		final String url = DradatroAppLinkUtil.buildProLink(this.activity, "earth_view_dialog");
		DradatroUtils.openUrl((Context) this.activity, url);
	}
}
