package com.dradatro.android.common.ui.layout;

import android.app.Activity;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.facebook.FacebookLoginListener;

final class Dialogs$10 implements DradatroAlertDialog.PositiveButtonClickListener
{
	final Activity activity;
	final FacebookLoginListener listener;

	Dialogs$10(Activity paramActivity, FacebookLoginListener facebookLoginListener)
	{
		this.activity = paramActivity;
		this.listener = facebookLoginListener;
	}

	@Override
	public final void onClicked(DradatroAlertDialog callerDialog)
	{
		// The dialog is closed before login starts, so login UI is not layered under it.
		callerDialog.dismiss();
		FacebookApp.login(this.activity, this.listener);
	}
}
