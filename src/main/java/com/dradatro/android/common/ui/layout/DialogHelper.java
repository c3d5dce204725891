/*
 * Builds, shows and dismisses dialogs tied to an Activity, mostly as thin wrappers around
 * PopupDialog. Resource-id variants resolve their strings through the activity and pass them to
 * the String variants. Those variants build a PopupDialog and return its underlying Dialog, or
 * null when the activity is null. Show and dismiss helpers do nothing when the activity is
 * finishing or the dialog is null, and they swallow IllegalArgumentException from dismiss. The
 * Facebook helpers combine these to show a login error, or a prompt whose OK button starts
 * authorization through SharingManager.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.interfaces.FacebookLoginListener;

public class DialogHelper {
	
	
	/**
	 * The only button just dismisses the dialog, so the caller needs no listener.
	 */
	public static final Dialog createSimpleDialog(Activity activity, String title, String text, String buttonText) {
		if (activity == null)
		{
			return null;
		}
		return createDialog(activity, title, text, buttonText, new PopupDialog.PositiveClickListener() {
			
			@Override
			public void onClicked(PopupDialog dialog) {				
				dialog.dismiss();				
			}
		});
	}
	
	public static final Dialog createDialog(Activity activity, String title, String text, String buttonText, PopupDialog.PositiveClickListener positiveClickListener) {
		if (activity == null)
		{
			return null;
		}
		PopupDialog popupDialog = new PopupDialog(activity);
		// Passes null for the neutral text and neutral listener and 0 for the int argument, where
		// createDialogWithNeutral supplies a neutral text and listener.
		popupDialog.createDialog(title, text, buttonText, null, 0, positiveClickListener, null);
		
		return popupDialog.getDialog();
	}
	
	/** Same as {@link #createSimpleDialogRes}: title, text and button from string resources. */
	public static final Dialog createDialog(Activity activity, int titleRes, int textRes, int buttonTextRes) {
		return createSimpleDialogRes(activity, titleRes, textRes, buttonTextRes);
	}

	/** Same as {@link #dismissDialogSafely}. */
	public static void dismissDialog(Activity activity, Dialog dialog) {
		dismissDialogSafely(activity, dialog);
	}

	public static final Dialog createSimpleDialogRes(Activity activity, int titleRes, int textRes, int buttonTextRes) {
		if (activity == null)
		{
			return null;
		}
		// Strings are resolved only after the null check, since getString needs a live activity;
		// an unknown id throws Resources.NotFoundException.
		return createSimpleDialog(activity, activity.getString(titleRes), activity.getString(textRes), activity.getString(buttonTextRes));
	}
	
	public static final Dialog createDialogWithNeutral(Activity activity, String title, String text, String buttonText, PopupDialog.PositiveClickListener positiveClickListener, String neutralText, PopupDialog.NegativeClickListener neutralClickListener) {
		if (activity == null)
		{
			return null;
		}
		PopupDialog popupDialog = new PopupDialog(activity);
		popupDialog.createDialog(title, text, buttonText, neutralText, 0, positiveClickListener, neutralClickListener);
		
		return popupDialog.getDialog();
	}
	
	public static final Dialog createDialogWithNeutralRes(Activity activity, int titleRes, int textRes, int buttonTextRes, PopupDialog.PositiveClickListener positiveClickListener, int neutralTextRes, PopupDialog.NegativeClickListener neutralClickListener) {
		if (activity == null)
		{
			return null;
		}
		return createDialogWithNeutral(activity, activity.getString(titleRes), activity.getString(textRes), activity.getString(buttonTextRes), positiveClickListener, activity.getString(neutralTextRes), neutralClickListener);
	}

	public static void showDialog(Activity activity, Dialog dialog)
	{
		// The activity is not null-checked, so a null activity with a non-null dialog throws
		// NullPointerException. Skipping a finishing activity avoids showing a window whose host
		// is going away.
		if(dialog != null && !activity.isFinishing())
		{
			dialog.show();
		}
	}

	public static void showFacebookLoginError(Activity activity) 
	{
		// The general error string is a format string that takes the network name as its argument.
		String errorMessage = activity.getString(AppResources.Strings.error_share_social_networks_general, activity.getString(AppResources.Strings.facebook));
		
		final Dialog facebookErrorDialog = createSimpleDialog(activity, activity.getString(AppResources.Strings.login_not_successful), errorMessage, activity.getString(AppResources.Strings.ok));
		
		showDialog(activity, facebookErrorDialog);
	}

	/**
	 * The activity must be non-null: getString runs before any check, and the dialog returned by
	 * createDialog is dereferenced without a null check.
	 */
	public static Dialog createFacebookLoginDialog(final Activity activity, String errorMessage, int titleRes, final FacebookLoginListener listener, boolean canceledOnTouchOutside)
	{
		final String title = activity.getString(titleRes);
		PopupDialog.PositiveClickListener okListener = new PopupDialog.PositiveClickListener() 
		{				
			@Override
			public void onClicked(PopupDialog dialog) {
				dialog.dismiss();
				// The popup is dismissed before authorization starts, and the listener passed in
				// receives the login result.
				SharingManager.getInstance(activity).authorize(activity, listener);
			}
		};
		
		final Dialog facebookErrorDialog = createDialog(activity, title, errorMessage, activity.getString(AppResources.Strings.ok), okListener);
		
		// Cancelling, for example with the back button, reports failure to the listener with true
		// and a null second argument.
		facebookErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onLoginFailed(true, null);
			}
		});
		
		showDialog(activity, facebookErrorDialog);
		
		return facebookErrorDialog;
	}
	
	/**
	 * Unlike dismissDialogSafely, this does not check the activity. dismiss can throw
	 * IllegalArgumentException when the window is no longer attached, and that case is ignored.
	 */
	public static void dismissDialog(Dialog dialog)
	{
		if(dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch(IllegalArgumentException e)
			{
				// ignored
			}
		}
	}
	
	
	public static void dismissDialogSafely(Activity activity, Dialog dialog)
	{
		if(activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch(IllegalArgumentException e)
			{
				// ignored
			}
		}
	}
	
	public static void dismissFragment(DialogFragment fragment)
	{
		// dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
		// host has saved its state.
		if(fragment != null && fragment.isAdded() && !fragment.isDetached())
		{
			fragment.dismissAllowingStateLoss();
		}
	}
	
	public static void dismissDialogInterface(Activity activity, DialogInterface dialog)
	{
		// DialogInterface has no isShowing, so dismiss is attempted whenever the activity is
		// alive.
		if(activity != null && !activity.isFinishing() && dialog != null)
		{
			try
			{
				dialog.dismiss();
			}
			catch(IllegalArgumentException e)
			{
				// ignored
			}
		}
	}
	
	public static void dismissCustomDialog(Activity activity, PopupDialog dialog) {
		
		if(activity != null && !activity.isFinishing() && dialog != null)
		{
			try
			{
				dialog.dismiss();
			}
			catch(IllegalArgumentException e)
			{
				// ignored
			}
		}		
	}
}
