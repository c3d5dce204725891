package com.dradatro.android.common.ui.layout;

import android.content.DialogInterface;

import com.dradatro.android.common.facebook.FacebookLoginListener;

final class Dialogs$11 implements DialogInterface.OnCancelListener
{
	final FacebookLoginListener listener;

	Dialogs$11(FacebookLoginListener paramFacebookLoginListener)
	{
		this.listener = paramFacebookLoginListener;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface)
	{
		// true marks this as a user cancel rather than an error; no exception is given.
		listener.onLoginFailed(true, null);
	}
}
