/*
 * Builds and shows the app's dialogs: one- and two-button message dialogs backed by
 * DradatroAlertDialog, a non-cancelable prompt, a wait spinner, and number-picker dialogs for body
 * weight and height. The message factories feed their strings and callbacks into
 * DradatroAlertDialog.setup or setupWithNeutralButton and then call buildDialog.
 * createSimpleDialog, createDialog and the two negative-button factories return null when no
 * Activity is given, and showDialog skips null dialogs and finishing activities. The weight and
 * height factories seed their pickers from the current value. Their OK listeners write the chosen
 * value into the given Observable, in kilograms or metres, and into a Preference summary when one
 * is given. Change listeners on the pickers enable OK only while the picked value is within range.
 */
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
import android.content.DialogInterface;
import com.dradatro.android.common.util.UnitConverter;
import android.util.Log;
import com.dradatro.android.common.viewmodel.converter.HEIGHTFORMAT;
import com.dradatro.android.common.facebook.FacebookApp;

public class Dialogs
{
	/**
	 * Returns a ProgressDialog with the please-wait string that the back key and outside taps
	 * cannot close, so the caller has to dismiss it, for example through dismissDialog, once the
	 * work ends.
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
	 * Makes a one-button message dialog whose button only closes it; a null activity yields null,
	 * which showDialog accepts and skips.
	 */
	public static final Dialog createSimpleDialog(Activity activity, String title, String message, String btnLabelConfirm)
	{
		if (activity == null)
		{
			return null;
		}
		else
		{
			DradatroAlertDialog.PositiveButtonClickListener ContinueCallback = new DismissOnConfirmListener();
			return createDialog(activity, title, message, btnLabelConfirm, ContinueCallback);
		}
	}

	/**
	 * Passes no negative label and no negative callback to setup, so ContinueCallback alone
	 * decides what confirm does; the listeners in this class dismiss the dialog themselves before
	 * doing anything else.
	 */
	public static final Dialog createDialog(Activity activity, String title, String message, String btnLabelConfirm, DradatroAlertDialog.PositiveButtonClickListener ContinueCallback)
	{
		// Stays null when activity is null, so the cast below returns null.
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
	 * Resolves the three resource ids with the activity's getString and hands the strings to
	 * createSimpleDialog, so the button only dismisses; each id must exist, or getString throws
	 * Resources.NotFoundException.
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
	 * Two-button variant: both labels and both callbacks go to setup; a null activity yields null.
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
	 * All four ids are resolved to strings before delegating to createDialogWithNegativeButton, so
	 * an unknown id throws before any dialog is built.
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
	 * A whole-number picker and a tenths picker together give one decimal place. With isMetric
	 * they show kilograms, otherwise pounds, but weight comes in as kilograms and both OK
	 * listeners store kilograms in weightDest. Cancel has no listener, so it leaves weightDest and
	 * pref unchanged.
	 */
	public static AlertDialog createWeightDialog(Context context, float weight, Observable<Float> weightDest, boolean isMetric, Preference pref)
	{
		AlertDialog result = null;
		if (isMetric)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View numberPickerView = inflater.inflate(R.layout.weight_picker_dialog, null);

			final NumberPicker npWeight = (NumberPicker)numberPickerView.findViewById(R.id.weight_picker);
			final NumberPicker npWeight2 = (NumberPicker)numberPickerView.findViewById(R.id.weight_decimal_picker);
			npWeight.setBackgroundEditTextDisabledButNormalDrawable();
			npWeight2.setBackgroundEditTextDisabledButNormalDrawable();

			TextView mWeightSeperator = (TextView)numberPickerView.findViewById(R.id.weight_decimal_separator);
			TextView mWeightUnit = (TextView)numberPickerView.findViewById(R.id.weight_unit);
			mWeightUnit.setText(context.getResources().getString(R.string.unit_kg));

			// The separator label follows the default locale, for example a comma under a German
			// locale, so the two pickers read like one localized decimal number.
			DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
			mWeightSeperator.setText(String.valueOf(dfs.getDecimalSeparator()));

			float weightValue = weight;

			// Clamps the stored weight so the pickers open inside their range; for example 0 opens
			// at 15.0 and 400 opens at 350.0.
			if (weightValue < 15f)
			{
				weightValue = 15f;
			}
			else if (weightValue > 350f)
			{
				weightValue = 350f;
			}

			// Splits the weight through an integer count of tenths: 72.46 kg gives 724.6, which
			// rounds to 725, so tenza is 72 and einz is 5, shown as 72.5.
			int weightNew = Math.round(weightValue * 10f);
			int tenza = weightNew / 10;
			int einz = weightNew - (tenza * 10);

			// Same 15 to 350 bounds as the clamp above and the OK check in KilogramWeightRangeListener.
			npWeight.setRange(15, 350, tenza);
			npWeight.setBigStep(5);
			npWeight2.setRange(0, 9, einz);
			npWeight2.setBigStep(3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			// isMetric is true in this branch, so WeightSetListener formats the summary in
			// kilograms.
			builder.setPositiveButton(android.R.string.ok, new WeightSetListener(npWeight, npWeight2, pref, context, isMetric, weightDest));

			result = builder.create();
			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)v.findViewById(R.id.dialog_title_text);
			title.setText(R.string.weight);
			result.setCustomTitle(v);

			// OK is disabled while the picked weight is outside 15 to 350 kg
			NumberPicker.OnChangedListener validClose = new KilogramWeightRangeListener(npWeight, npWeight2, result);

			// Both pickers get the same listener because a change in either one can move the total
			// out of range.
			npWeight2.setOnChangeListener(validClose);
			npWeight.setOnChangeListener(validClose);
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			// Converts kilograms to tenths of a pound: 70 kg gives 70 × 2.2046 × 10 = 1543.22,
			// which rounds to 1543 and shows as 154.3 lb. The clamped minimum of 15 kg gives only
			// 331 (33.1 lb), so Math.max lifts it to 340 (34.0 lb), the picker's floor. The
			// maximum of 350 kg gives 7716 (771.6 lb).
			int weightNew = Math.max(340, Math.round(weightOld * 2.2046f * 10f));
			int tenza = weightNew / 10;
			int einz = weightNew - (tenza * 10);

			// 34 and 771 are the lb counterparts of the 15 and 350 kg clamp and must match
			// PoundWeightRangeListener.
			npWeight.setRange(34, 771, tenza);
			npWeight.setBigStep(10);
			npWeight2.setRange(0, 9, einz);
			npWeight2.setBigStep(3);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			// PoundWeightSetListener converts the picked pounds back to kilograms before it stores
			// the value.
			builder.setPositiveButton(android.R.string.ok, new PoundWeightSetListener(npWeight, npWeight2, pref, context, weightDest));

			result = builder.create();
			result.setView(numberPickerView, 0, 0, 0, 0);

			LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View titleView = factory.inflate(R.layout.dialog_title, null, false);
			TextView title = (TextView)titleView.findViewById(R.id.dialog_title_text);
			title.setText(R.string.weight);
			result.setCustomTitle(titleView);

			// OK is disabled while the picked weight is outside 34 to 771 lbs
			NumberPicker.OnChangedListener validClose = new PoundWeightRangeListener(npWeight, npWeight2, result);

			npWeight2.setOnChangeListener(validClose);
			npWeight.setOnChangeListener(validClose);
		}

		return result;
	}

	/**
	 * height is in metres and weightDest receives metres from both OK listeners. cmUnit selects
	 * either a single centimetre picker or separate feet and inch pickers.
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
			// The picker opens at the height in whole centimetres; for example 1.80 m opens at
			// 180.
			npHeight.setRange(120, 220, Math.round(centimeter));
			npHeight.setBigStep(10);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			// cmUnit is true in this branch and is passed on as metric, so the summary uses the
			// metric format.
			builder.setPositiveButton(android.R.string.ok, new CentimetreHeightSetListener(npHeight, pref, weightDest, cmUnit, context));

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

			// 180 cm gives 70.87 in. The cast truncates inch to 70 before the division, so m = 70
			// / 12 = 5, and cm = floor(70.87 % 12) = 10, so the pickers open at 5 ft 10 in.
			float inch = value_cm * 0.3937008f;
			int m = (int)inch / 12;
			int cm = (int)Math.floor(inch % 12);

			// The rounded bounds give feet from 4 to 7, and inches run from 0 to 11. This lets the
			// user reach 7 ft 11 in, and the two range listeners disable OK there.
			npFeet.setRange(Math.round(3.9370081f), Math.round(7.217848f), m);
			npInch.setRange(0, 11, cm);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new FeetInchHeightSetListener(npFeet, npInch, pref, weightDest, cmUnit, context));

			result = builder.create();

			// The listeners are attached after create because they need the AlertDialog to reach
			// its OK button. Each picker has its own listener class, but both classes run the same
			// check.
			npFeet.setOnChangeListener(new FeetHeightRangeListener(npFeet, npInch, result));

			npInch.setOnChangeListener(new InchHeightRangeListener(npFeet, npInch, result));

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
	 * Creates a dialog that the back key and outside taps cannot close, so the user has to pick a
	 * button. Its title and message are format strings filled with the application name from the
	 * ApplicationStatus project configuration. activity must not be null, because getString is
	 * called before anything else.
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

	/**
	 * Shows the dialog only when it exists and the activity is not finishing; showing a window
	 * over a finishing activity can fail with WindowManager.BadTokenException.
	 */
	public static void showDialog(Activity parentActivity, Dialog dialog)
	{
		if (dialog != null && !parentActivity.isFinishing())
		{
			dialog.show();
		}
	}

	/**
	 * The message resource is formatted with a second resource string as its argument. The dialog
	 * comes from createSimpleDialog, so OK only closes it.
	 */
	public static void showInfoDialog(Activity activity)
	{
		String sysSimpleDub = activity.getString(R.string.info_dialog_message, activity.getString(R.string.info_dialog_message_argument));
		String sysTitleDub = activity.getString(R.string.info_dialog_title);
		String infoDialogBtnTextDub = activity.getString(R.string.dialog_ok);
		Dialog infoDialog = Dialogs.createSimpleDialog(activity, sysTitleDub, sysSimpleDub, infoDialogBtnTextDub);
		showDialog(activity, infoDialog);
	}

	/**
	 * title is a resource id, and message is already text. OK closes the dialog and starts
	 * FacebookApp.login, and cancelling it reports a failed login to loginListener. activity must
	 * be non-null, since the created dialog is used without a null check.
	 */
	public static void showFacebookLoginDialog(final Activity activity, final String message, final int title, final FacebookLoginListener loginListener)
	{
		final String dialogTitle = activity.getString(title);
		final String dialogMessage = message;
		final String dialogButtonTitle = activity.getString(R.string.dialog_ok);

		final DradatroAlertDialog.PositiveButtonClickListener onOkButtonClickListener = new FacebookLoginOnConfirmListener(activity, loginListener);

		Dialog openedFacebookDialog = Dialogs.createDialog(activity, dialogTitle, dialogMessage, dialogButtonTitle, onOkButtonClickListener);
		openedFacebookDialog.setOnCancelListener(new FacebookLoginCancelListener(loginListener));
		Dialogs.showDialog(activity, openedFacebookDialog);
	}

	public static void dismissDialog(Activity parentActivity, Dialog dialog)
	{
		// Does nothing for a null activity or dialog, for a finishing activity, or for a dialog
		// that is not showing.
		if (parentActivity != null && !parentActivity.isFinishing() && dialog != null && dialog.isShowing())
		{
			try
			{
				// Android throws IllegalArgumentException from dismiss when the dialog's window is
				// no longer attached to the window manager; that exception is ignored here.
				dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}

	/**
	 * Calls dismiss on the given dialog under the same activity and null guards as dismissDialog,
	 * without the isShowing check, and ignores IllegalArgumentException.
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

	static final class DismissOnConfirmListener implements DradatroAlertDialog.PositiveButtonClickListener
	{
		@Override
		public final void onClicked(DradatroAlertDialog callerDialog)
		{
			callerDialog.dismiss();
		}
	}

	/**
	 * OK handler for the kilogram pickers: it adds the tenths to the whole value, updates the
	 * summary when a preference is present, and stores the result as a Float.
	 */
	static final class WeightSetListener implements DialogInterface.OnClickListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final Preference preference;
		final Context context;
		final boolean metric;
		final Observable observable;

		WeightSetListener(NumberPicker numberPicker, NumberPicker numberPicker2, Preference preference, Context context, boolean metric, Observable observable)
		{
			this.picker = numberPicker;
			this.decimalPicker = numberPicker2;
			this.preference = preference;
			this.context = context;
			this.metric = metric;
			this.observable = observable;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// For example, 72 and 5 give 72.5.
			float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

			this.picker.onCloseNumberPicker();
			this.decimalPicker.onCloseNumberPicker();

			if (this.preference != null)
			{
				// The summary shows the weight in the unit the dialog was opened with.
				this.preference.setSummary(UnitConverter.formatWeight(this.context, weight, this.metric));
			}

			this.observable.set(Float.valueOf(weight));
		}
	}

	static final class KilogramWeightRangeListener implements NumberPicker.OnChangedListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final AlertDialog dialog;

		KilogramWeightRangeListener(NumberPicker picker, NumberPicker decimalPicker, AlertDialog dialog)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.dialog = dialog;
		}

		@Override
		public final void onChanged(NumberPicker weightnew)
		{
			// When the whole-kilogram picker lands on 350, the tenths reset to 0, so the total
			// becomes exactly the 350.0 maximum. The id check skips this when the tenths picker
			// itself moved, so a value such as 350.3 stays and disables OK below.
			if (R.id.weight_picker == weightnew.getId() && 350 == this.picker.getCurrent())
			{
				this.decimalPicker.setCurrent(0);
			}

			float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

			if (weight > 350 || weight < 15)
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			else
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}
	}

	static final class PoundWeightSetListener implements DialogInterface.OnClickListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final Preference preference;
		final Context context;
		final Observable observable;

		PoundWeightSetListener(NumberPicker picker, NumberPicker decimalPicker, Preference preference, Context context, Observable observable)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.preference = preference;
			this.context = context;
			this.observable = observable;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			float weight_lbs = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;
			this.picker.onCloseNumberPicker();
			this.decimalPicker.onCloseNumberPicker();

			if (this.preference != null)
			{
				// Passing false makes the summary show the picked value in pounds.
				this.preference.setSummary(UnitConverter.formatWeight(this.context, weight_lbs, false));
			}

			// For example, 154.3 lb / 2.2046 gives about 69.99 kg, and that value is what the
			// observable receives.
			float weight_kg = weight_lbs / 2.2046f;
			observable.set(weight_kg);
		}
	}

	static final class PoundWeightRangeListener implements NumberPicker.OnChangedListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final AlertDialog dialog;

		PoundWeightRangeListener(NumberPicker picker, NumberPicker decimalPicker, AlertDialog dialog)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.dialog = dialog;
		}

		@Override
		public final void onChanged(NumberPicker weightnew)
		{
			// Same rule as the kilogram listener, at 771 lb: moving the whole picker to 771 zeroes
			// the tenths, while 771.x reached through the tenths picker disables OK.
			if (R.id.weight_picker == weightnew.getId() && 771 == this.picker.getCurrent())
			{
				this.decimalPicker.setCurrent(0);
			}

			float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

			if (weight > 771 || weight < 34)
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			else
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}
	}

	static final class CentimetreHeightSetListener implements DialogInterface.OnClickListener
	{
		final NumberPicker picker;
		final Preference preference;
		final Observable observable;
		final boolean metric;
		final Context context;

		CentimetreHeightSetListener(NumberPicker picker, Preference preference, Observable observable, boolean metric, Context context)
		{
			this.picker = picker;
			this.preference = preference;
			this.observable = observable;
			this.metric = metric;
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			this.picker.onCloseNumberPicker();
			// For example, 180 cm gives 1.8 m.
			float height = this.picker.getCurrent() / 100f;

			if (this.preference != null)
			{
				try
				{
					// The observable is set before the summary, so if formatting fails the
					// exception is logged and the new height is still stored.
					this.observable.set(height);
					this.preference.setSummary(HEIGHTFORMAT.formatValue(height, this.metric, this.context.getResources().getString(R.string.height_format)));
				}
				catch (Exception e)
				{
					Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), null, e);
				}
			}
			else
			{
				this.observable.set(height);
			}
		}
	}

	static final class FeetInchHeightSetListener implements DialogInterface.OnClickListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final Preference preference;
		final Observable observable;
		final boolean metric;
		final Context context;

		FeetInchHeightSetListener(NumberPicker picker, NumberPicker decimalPicker, Preference preference, Observable observable, boolean metric, Context context)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.preference = preference;
			this.observable = observable;
			this.metric = metric;
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			this.picker.onCloseNumberPicker();
			this.decimalPicker.onCloseNumberPicker();
			// For example, 5 ft 10 in gives 70 in, which is 177.8 cm and is stored as 1.778 m.
			double height_inch = this.picker.getCurrent() * 12.0 + this.decimalPicker.getCurrent();
			double height_cm = 2.54 * height_inch;
			double height_m = height_cm / 100.0;

			if (this.preference != null)
			{
				try
				{
					this.observable.set((float)height_m);
					this.preference.setSummary(HEIGHTFORMAT.formatValue((float)height_m, this.metric, this.context.getResources().getString(R.string.height_format)));

				}
				catch (Exception e)
				{
					Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), null, e);
				}
			}
			else
			{
				this.observable.set((float)height_m);
			}
		}
	}

	static final class FeetHeightRangeListener implements NumberPicker.OnChangedListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final AlertDialog dialog;

		FeetHeightRangeListener(NumberPicker picker, NumberPicker decimalPicker, AlertDialog dialog)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.dialog = dialog;
		}

		@Override
		public final void onChanged(NumberPicker weightnew)
		{
			// For example, 7 ft 3 in is 87 in, or 220.98 cm, which is above 218.44 and disables
			// OK; 5 ft 10 in is 177.8 cm, which enables it.
			float v = this.picker.getCurrent() * 12 + this.decimalPicker.getCurrent();
			v = v * 2.54f;

			if (v > 218.44f || v < 121.92f)
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			else
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}
	}

	static final class InchHeightRangeListener implements NumberPicker.OnChangedListener
	{
		final NumberPicker picker;
		final NumberPicker decimalPicker;
		final AlertDialog dialog;

		InchHeightRangeListener(NumberPicker picker, NumberPicker decimalPicker, AlertDialog dialog)
		{
			this.picker = picker;
			this.decimalPicker = decimalPicker;
			this.dialog = dialog;
		}

		@Override
		public final void onChanged(NumberPicker weightnew)
		{
			// Same check as FeetHeightRangeListener; this copy sits on the inch picker, so both must stay in step.
			float v = this.picker.getCurrent() * 12 + this.decimalPicker.getCurrent();
			v = v * 2.54f;

			if (v > 218.44f || v < 121.92f)
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			else
			{
				this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}
	}

	static final class FacebookLoginOnConfirmListener implements DradatroAlertDialog.PositiveButtonClickListener
	{
		final Activity activity;
		final FacebookLoginListener listener;

		FacebookLoginOnConfirmListener(Activity activity, FacebookLoginListener facebookLoginListener)
		{
			this.activity = activity;
			this.listener = facebookLoginListener;
		}

		@Override
		public final void onClicked(DradatroAlertDialog callerDialog)
		{
			// Closes the prompt first, then starts FacebookApp.login with the stored listener.
			callerDialog.dismiss();
			FacebookApp.login(this.activity, this.listener);
		}
	}

	static final class FacebookLoginCancelListener implements DialogInterface.OnCancelListener
	{
		final FacebookLoginListener listener;

		FacebookLoginCancelListener(FacebookLoginListener listener)
		{
			this.listener = listener;
		}

		@Override
		public final void onCancel(DialogInterface dialogInterface)
		{
			// Runs only when the dialog is cancelled, for example by the back key, and not when OK
			// dismisses it; the listener then gets onLoginFailed(true, null).
			listener.onLoginFailed(true, null);
		}
	}
}
