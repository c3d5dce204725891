package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.facebook.FacebookLoginListener;

import minezo.binding.Observable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Dialogs
{
	/**
	 * Builds a non-cancelable spinner showing the shared "please wait" text; title and isCompat
	 * are not used.
	 */
	public static AlertDialog createWaitDialog(Context context, int title, boolean isCompat)
	{
		String waitMsg = context.getString(com.dradatro.android.mountainbike.pro.R.string.please_wait);

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(waitMsg);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Returns null when activity is null; otherwise the single button only dismisses the dialog.
	 */
	public static final Dialog createSimpleDialog(Activity activity, String title, String message, String btnLabelConfirm)
	{
		if (activity == null)
		{
			return null;
		}
		else
		{
			DradatroAlertDialog.PositiveButtonClickListener ContinueCallback = new Dialogs$1();
			return createDialog(activity, title, message, btnLabelConfirm, ContinueCallback);
		}
	}

	/**
	 * Returns null for a null activity, so callers that chain calls on the result must check it
	 * first.
	 */
	public static final Dialog createDialog(Activity activity, String title, String message, String btnLabelConfirm, DradatroAlertDialog.PositiveButtonClickListener ContinueCallback)
	{
		Object object = null;
		if (activity != null)
		{
			DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
			dialog.setup(title, message, btnLabelConfirm, null, 0, ContinueCallback, null);
			object = dialog.buildDialog();
		}
		return ((Dialog)(object));
	}

	/**
	 * Resolves the three string resources, then delegates to createSimpleDialog; null activity
	 * gives null.
	 */
	public static final Dialog createDialogFromResources(Activity activity, int title, int message, int btnLabelConfirm)
	{
		Object object;
		if (activity == null)
		{
			object = null;
		}
		else
		{
			String systemSimpleDub = activity.getString(title);
			String systemDescriptionDub = activity.getString(message);
			String infoDialogBtnTextDub = activity.getString(btnLabelConfirm);
			object = createSimpleDialog(activity, systemSimpleDub, systemDescriptionDub, infoDialogBtnTextDub);
		}
		return ((Dialog)(object));
	}

	/**
	 * Two-button variant; returns null when activity is null, otherwise a dialog with both
	 * callbacks wired.
	 */
	public static final Dialog createDialogWithNegativeButton(Activity activity, String title, String message, String btnLabelOk, DradatroAlertDialog.PositiveButtonClickListener PositiveCallback, String btnLabelCancel, DradatroAlertDialog.NegativeButtonClickListener NegativeCallback)
	{
		Object object;
		if (activity == null)
		{
			object = null;
		}
		else
		{
			DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
			dialog.setup(title, message, btnLabelOk, btnLabelCancel, 0, PositiveCallback, NegativeCallback);
			object = dialog.buildDialog();
		}
		return ((Dialog)(object));
	}

	/**
	 * Resource-id variant of createDialogWithNegativeButton; all four ids are resolved before
	 * delegating.
	 */
	public static final Dialog createDialogWithNegativeButtonFromResources(Activity activity, int title, int message, int btnLabelOk, DradatroAlertDialog.PositiveButtonClickListener PositiveCallback, int btnLabelCancel, DradatroAlertDialog.NegativeButtonClickListener NegativeCallback)
	{
		Object object;
		if (activity == null)
		{
			object = null;
		}
		else
		{
			String systemSimpleDub = activity.getString(title);
			String systemDescriptionDub = activity.getString(message);
			String infoDialogBtnYesOhtersDub = activity.getString(btnLabelOk);
			String infoDialogBtnNoOhtersDub = activity.getString(btnLabelCancel);
			object = createDialogWithNegativeButton(activity, systemSimpleDub, systemDescriptionDub, infoDialogBtnYesOhtersDub, PositiveCallback, infoDialogBtnNoOhtersDub, NegativeCallback);
		}
		return ((Dialog)(object));
	}

	/**
	 * Weight is taken in kg. In metric mode the pickers show kg, otherwise lbs; OK writes kg back
	 * in both cases.
	 */
	public static AlertDialog createWeightDialog(Context context, float weight, Observable<Float> weightDest, boolean isMetric, Preference pref)
	{
		AlertDialog result = null;
		if (isMetric)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
			View numberPickerView = inflater.inflate(R.layout.weight_picker_dialog, null);

			final NumberPicker npWeight = (NumberPicker)numberPickerView.findViewById(R.id.weight_picker);
			final NumberPicker npWeight2 = (NumberPicker)numberPickerView.findViewById(R.id.weight_decimal_picker);
			npWeight.setBackgroundEditTextDisabledButNormalDrawable();
			npWeight2.setBackgroundEditTextDisabledButNormalDrawable();

			TextView mWeightSeperator = (TextView)numberPickerView.findViewById(R.id.weight_decimal_separator);
			TextView mWeightUnit = (TextView)numberPickerView.findViewById(R.id.weight_unit);
			mWeightUnit.setText(context.getResources().getString(R.string.unit_kg));

			// The separator follows the default locale, so it may be a comma or a point.
			DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
			mWeightSeperator.setText(String.valueOf(dfs.getDecimalSeparator()));

			float weightValue = weight;

			// Clamps the start value so the pickers never open outside the range set below.
			if (weightValue < 15f)
			{
				weightValue = 15f;
			}
			else if (weightValue > 350f)
			{
				weightValue = 350f;
			}

			// Splits into whole and tenths, e.g. 72.46 kg gives 725, so 72 and 5.
			int weightNew = Math.round(weightValue * 10f);
			int tenza = weightNew / 10;
			int einz = weightNew - (tenza * 10);

			// Same 15 to 350 bounds as the clamp above and the OK check in Dialogs$3.
			npWeight.setRange(15, 350, tenza);
			npWeight.setBigStep(5);
			npWeight2.setRange(0, 9, einz);
			npWeight2.setBigStep(3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new Dialogs$2(npWeight, npWeight2, pref, context, isMetric, weightDest));

			result = builder.create();
			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService("layout_inflater");
			View v = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)v.findViewById(R.id.dialog_title_text);
			title.setText(R.string.weight);
			result.setCustomTitle(v);

			// OK is disabled while the picked weight is outside 15 to 350 kg
			NumberPicker.OnChangedListener validClose = new Dialogs$3(npWeight, npWeight2, result);

			// Both pickers share one listener so OK is rechecked whichever one changes.
			npWeight2.setOnChangeListener(validClose);
			npWeight.setOnChangeListener(validClose);
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
			View numberPickerView = inflater.inflate(R.layout.weight_picker_dialog, null);

			final NumberPicker npWeight = (NumberPicker)numberPickerView.findViewById(R.id.weight_picker);
			final NumberPicker npWeight2 = (NumberPicker)numberPickerView.findViewById(R.id.weight_decimal_picker);
			npWeight.setBackgroundEditTextDisabledButNormalDrawable();
			npWeight2.setBackgroundEditTextDisabledButNormalDrawable();

			TextView mWeightSeperator = (TextView)numberPickerView.findViewById(R.id.weight_decimal_separator);
			TextView mWeightUnit = (TextView)numberPickerView.findViewById(R.id.weight_unit);

			DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
			mWeightSeperator.setText(String.valueOf(dfs.getDecimalSeparator()));

			float weightOld = weight;

			if (weightOld < 15f)
			{
				weightOld = 15f;
			}
			else if (weightOld > 350f)
			{
				weightOld = 350f;
			}

			mWeightUnit.setText(context.getResources().getString(R.string.unit_lb));

			// Converts kg to tenths of a pound, e.g. 70 kg gives round(1543.22) = 1543, so 154 and
			// 3.
			int weightNew = Math.max(340, Math.round(weightOld * 2.2046f * 10f));
			int tenza = weightNew / 10;
			int einz = weightNew - (tenza * 10);

			// 34 and 771 are the lb counterparts of the 15 and 350 kg clamp and must match
			// Dialogs$5.
			npWeight.setRange(34, 771, tenza);
			npWeight.setBigStep(10);
			npWeight2.setRange(0, 9, einz);
			npWeight2.setBigStep(3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new Dialogs$4(npWeight, npWeight2, pref, context, weightDest));

			result = builder.create();
			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService("layout_inflater");
			View titleView = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)titleView.findViewById(R.id.dialog_title_text);
			title.setText(R.string.weight);
			result.setCustomTitle(titleView);

			// OK is disabled while the picked weight is outside 34 to 771 lbs
			NumberPicker.OnChangedListener validClose = new Dialogs$5(npWeight, npWeight2, result);

			npWeight2.setOnChangeListener(validClose);
			npWeight.setOnChangeListener(validClose);
		}

		return result;
	}

	/**
	 * Height is taken in metres and picked as cm or as feet and inches; OK writes metres back.
	 */
	public static AlertDialog createHeightDialog(Context context, float height, Observable<Float> weightDest, boolean cmUnit, Preference pref)
	{
		AlertDialog result = null;
		float centimeter = height * 100f;

		if (cmUnit)
		{
			// Input is cm
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View numberPickerView = inflater.inflate(R.layout.height_picker_dialog_cm, null);

			final NumberPicker npHeight = (NumberPicker)numberPickerView.findViewById(R.id.height_picker);
			npHeight.setBackgroundEditTextDisabledButNormalDrawable();
			// The cm value is not clamped here, so the start value relies on the picker's own
			// handling of out-of-range input.
			npHeight.setRange(120, 220, Math.round(centimeter));
			npHeight.setBigStep(10);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new Dialogs$6(npHeight, pref, weightDest, cmUnit, context));

			result = builder.create();
			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)v.findViewById(R.id.dialog_title_text);
			title.setText(R.string.height);
			result.setCustomTitle(v);
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View numberPickerView = inflater.inflate(R.layout.height_picker_dialog_feet, null);

			final NumberPicker npFeet = (NumberPicker)numberPickerView.findViewById(R.id.height_feet_picker);
			final NumberPicker npInch = (NumberPicker)numberPickerView.findViewById(R.id.height_inch_picker);
			npFeet.setBackgroundEditTextDisabledButNormalDrawable();
			npInch.setBackgroundEditTextDisabledButNormalDrawable();

			//Input is feet and inch
			int iMin = Math.round(121.92f);
			int iMax = Math.round(218.44f);
			float value_cm = centimeter < iMin ? iMin : (centimeter > iMax ? iMax : centimeter);

			// e.g. 180 cm gives 70.87 in, so 5 ft and 10 in; inches are floored, not rounded.
			float inch = value_cm * 0.3937008f;
			int m = (int)inch / 12;
			int cm = (int)Math.floor(inch % 12);

			// Feet range rounds to 4 through 7, matching the clamp limits above.
			npFeet.setRange(Math.round(3.9370081f), Math.round(7.217848f), m);
			npInch.setRange(0, 11, cm);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new Dialogs$7(npFeet, npInch, pref, weightDest, cmUnit, context));

			result = builder.create();

			// The listeners must be set after create() because they reach the dialog's OK button.
			npFeet.setOnChangeListener(new Dialogs$8(npFeet, npInch, result));

			npInch.setOnChangeListener(new Dialogs$9(npFeet, npInch, result));

			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)v.findViewById(R.id.dialog_title_text);
			title.setText(R.string.height);
			result.setCustomTitle(v);
		}

		return result;
	}

	/**
	 * activity must not be null. Back and outside taps cannot close this dialog; the neutral
	 * callback is never passed on.
	 */
	public static Dialog createNonCancelableDialog(Activity activity, DradatroAlertDialog.PositiveButtonClickListener PositiveCallback, DradatroAlertDialog.NegativeButtonClickListener NegativeCallback, DradatroAlertDialog.NeutralButtonClickListener NeutralCallback)
	{
		String cachedDataMessage = activity.getString(R.string.non_cancelable_dialog_title, ApplicationStatus.getInstance().getProjectConfiguration().getApplicationName(activity));
		String skipCacheMessage = activity.getString(R.string.non_cancelable_dialog_message, ApplicationStatus.getInstance().getProjectConfiguration().getApplicationName(activity));
		String labelCachedData = activity.getString(R.string.non_cancelable_dialog_positive);
		String labelNoCachedData = activity.getString(R.string.non_cancelable_dialog_negative);
		DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
		dialog.setupWithNeutralButton(cachedDataMessage, skipCacheMessage, labelCachedData, labelNoCachedData, null, 0, PositiveCallback, NegativeCallback, null);
		Dialog NonCancelableDialog = dialog.buildDialog();
		NonCancelableDialog.setCancelable(false);
		return NonCancelableDialog;
	}

	/** Same as {@link #showDialog(Activity, Dialog)}. */
	public static void showAlertDialog(Activity parentActivity, Dialog dialog)
	{
		showDialog(parentActivity, dialog);
	}

	public static void showDialog(Activity parentActivity, Dialog dialog)
	{
		// Showing a dialog for a finishing activity can throw, so it is skipped then; a null
		// dialog is ignored.
		if (dialog != null && !parentActivity.isFinishing())
		{
			dialog.show();
		}
	}

	public static void showInfoDialog(Activity activity)
	{
		String sysSimpleDub = activity.getString(R.string.info_dialog_message, activity.getString(R.string.info_dialog_message_argument));
		String sysTitleDub = activity.getString(R.string.info_dialog_title);
		String infoDialogBtnTextDub = activity.getString(R.string.dialog_ok);
		Dialog infoDialog = Dialogs.createSimpleDialog(activity, sysTitleDub, sysSimpleDub, infoDialogBtnTextDub);
		showDialog(activity, infoDialog);
	}

	/**
	 * Cancelling the dialog reports a failed login with the cancel flag set to true.
	 */
	public static void showFacebookLoginDialog(final Activity activity, final String message, final int title, final FacebookLoginListener loginListener)
	{
		final String dialogTitle = activity.getString(title);
		final String dialogMessage = message;
		final String dialogButtonTitle = activity.getString(R.string.dialog_ok);

		final DradatroAlertDialog.PositiveButtonClickListener onOkButtonClickListener = new Dialogs$10(activity, loginListener);

		Dialog openedFacebookDialog = Dialogs.createDialog(activity, dialogTitle, dialogMessage, dialogButtonTitle, onOkButtonClickListener);
		openedFacebookDialog.setOnCancelListener(new Dialogs$11(loginListener));
		Dialogs.showDialog(activity, openedFacebookDialog);
	}

	public static void dismissDialog(Activity parentActivity, Dialog dialog)
	{
		// IllegalArgumentException from dismiss is swallowed, as it can happen when the window is
		// already detached.
		if (parentActivity != null && !parentActivity.isFinishing() && dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}

	/**
	 * Despite its name this dismisses the dialog rather than showing it.
	 */
	public static void showDradatroDialog(Activity parentActivity, DradatroAlertDialog dialog)
	{
		if (parentActivity != null && !parentActivity.isFinishing() && dialog != null)
		{
			try
			{
				dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}
}
