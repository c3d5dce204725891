package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

import java.text.DecimalFormat;

/**
 * Dialog that lets the user pick a weight with two pickers: whole units on the left, tenths on the
 * right. Callers always get the value back in kilograms, whatever unit is shown.
 */
public class WeightPickerDialogFragment extends DialogFragment
{
	private float currentValue;
	private boolean isKilogram;

    private boolean showUnitButton;

    private boolean showCancelButton;

    private boolean clearEnabled;

    private WeightCallback callback;

    private NumberPicker leftPicker, rightPicker;

    private TextView commaSeparator, unitView;

    /**
	 * @see #newInstance(float, boolean)
	 */
	public WeightPickerDialogFragment() {}

    /**
     * Create a new {@link WeightPickerDialogFragment} using {@link android.support.v4.app.Fragment#setArguments(android.os.Bundle)}.
     * The weight will be displayed according to which kind of weight (kg or lb) is chosen via the isKilogram parameter.
     * The unit view and cancel button will be shown in the dialog.
     * @param currentValue the currently set weight in kilogram
     * @param isKilogram whether the weight is displayed in kilogram (lb if false)
     * @return the new {@link WeightPickerDialogFragment}
     */
	public static WeightPickerDialogFragment newInstance(float currentValue, boolean isKilogram)
	{
        return newInstance(currentValue, isKilogram, true, true);
	}

    /**
     * Create a new {@link WeightPickerDialogFragment} using {@link android.support.v4.app.Fragment#setArguments(android.os.Bundle)}.
     * The weight will be displayed according to which kind of weight (kg or lb) is chosen via the isKilogram parameter.
     * @param currentValue the currently set weight in kilogram
     * @param isKilogram whether the weight is displayed in kilogram (lb if false)
     * @param showUnit true if the unit button should be shown in the dialog
     * @param showCancel true if the cancel button should be shown in the dialog
     * @return the new {@link WeightPickerDialogFragment}
     */
    public static WeightPickerDialogFragment newInstance(float currentValue, boolean isKilogram, boolean showUnit, boolean showCancel)
    {
        return newInstance(currentValue, isKilogram, showUnit, showCancel, false);
    }

    /**
	 * Create a new {@link WeightPickerDialogFragment} using {@link android.support.v4.app.Fragment#setArguments(android.os.Bundle)}.
	 * The weight will be displayed according to which kind of weight (kg or lb) is chosen via the isKilogram parameter.
	 * @param currentValue the currently set weight in kilogram
	 * @param isKilogram whether the weight is displayed in kilogram (lb if false)
     * @param showUnit true if the unit button should be shown in the dialog
     * @param showCancel true if the cancel button should be shown in the dialog
     * @param clearEnabled if a "not sure" button should be shown
	 * @return the new {@link WeightPickerDialogFragment}
	 */
	public static WeightPickerDialogFragment newInstance(float currentValue, boolean isKilogram, boolean showUnit, boolean showCancel, boolean clearEnabled)
	{
		WeightPickerDialogFragment weightPickerDialogFragment = new WeightPickerDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putFloat("currentValue", currentValue);
		bundle.putBoolean("isKilogram", isKilogram);
        bundle.putBoolean("showUnitButton", showUnit);
        bundle.putBoolean("showCancelButton", showCancel);
        bundle.putBoolean("clearEnabled", clearEnabled);
		weightPickerDialogFragment.setArguments(bundle);
		return weightPickerDialogFragment;
	}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (activity instanceof WeightCallback)
        {
            this.callback = (WeightCallback) activity;
        }
        else if (getParentFragment() != null && getParentFragment() instanceof WeightCallback)
        {
            this.callback = (WeightCallback) getParentFragment();
        }
    }

    public void setCallback(WeightCallback callback)
    {
        this.callback = callback;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("currentValue"))
            {
                this.currentValue = savedInstanceState.getFloat("currentValue");
            }

            if (savedInstanceState.containsKey("isKilogram"))
            {
                this.isKilogram = savedInstanceState.getBoolean("isKilogram");
            }

            if (savedInstanceState.containsKey("callbackId"))
            {
                final int callbackId = savedInstanceState.getInt("callbackId");
                // The callback fragment is looked up again by its id, because the instance that
                // was saved no longer exists after recreation. If the id can't be found, the
                // callback stays unset.
                final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(callbackId);

                if (fragment != null && fragment instanceof WeightCallback)
                {
                    this.setCallback((WeightCallback) fragment);
                }
            }
        }
        else
        {
            // Only a fresh start reads the value and unit from the arguments. After a restore, the
            // saved state wins, because it holds the last picked value and any unit toggle.
            this.currentValue = getArguments().getFloat("currentValue");
            this.isKilogram = getArguments().getBoolean("isKilogram");
        }

        // The button flags are never saved in the state, so they always come from the arguments.
        this.showUnitButton = getArguments().getBoolean("showUnitButton");
        this.showCancelButton = getArguments().getBoolean("showCancelButton");
        this.clearEnabled = getArguments().getBoolean("clearEnabled");
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        //keep the keyboard hidden when the dialog shows
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The value is read back from the pickers first, so a value that was scrolled but not
        // confirmed survives rotation. It is stored in kg, like the argument.
        this.currentValue = this.getWeightInKg();
        outState.putFloat("currentValue", this.currentValue);
        outState.putBoolean("isKilogram", this.isKilogram);

        if (this.callback != null && this.callback instanceof Fragment)
        {
            outState.putInt("callbackId", ((Fragment) this.callback).getId());
        }
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        final int ok = android.R.string.ok, cancel = android.R.string.cancel;
        final int title = AppResources.StringRes2.weight;

        // The neutral button is labelled with the unit the dialog would switch to, not the unit
        // being shown.
        final int unitSwitch = (this.isKilogram) ? AppResources.StringRes2.settings_unit_system_imperial_lb : AppResources.StringRes2.settings_unit_system_metric_kg;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		if(this.isKilogram)
			builder.setView(createKilogramView(LayoutInflater.from(this.getActivity()), null));
		else
			builder.setView(createPoundsView(LayoutInflater.from(this.getActivity()), null));

        if (this.showCancelButton)
        {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    if (callback != null)
                    {
                        callback.onWeightCancelled();
                    }
                }
            });
        }

        // When both flags are set, this negative button replaces the cancel button, because the
        // builder keeps only one negative button. Both buttons report a cancel.
        if (this.clearEnabled)
        {
            builder.setNegativeButton(AppResources.StringRes2.not_sure, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    if (callback != null)
                    {
                        callback.onWeightCancelled();
                    }
                }
            });
        }

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				if(callback != null)
                {
                    callback.onWeightSelected(getWeightInKg());
                }
			}
		});

        if (this.showUnitButton)
        {
            builder.setNeutralButton(unitSwitch, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    if(callback != null)
                    {
                        // The callback gets the kg value read while the old unit is still active.
                        // The flag only flips afterwards, so the order matters.
                        callback.onWeightUnitChanged(getWeightInKg());
                    }
                    isKilogram = !isKilogram;
                }
            });
        }

		return builder.create();
	}

	private View createKilogramView(final LayoutInflater inflater, final ViewGroup container)
	{
		View mainView = inflater.inflate(AppResources.LayoutIds.dialog_weight, container);
		// The value is clamped to the picker range of 15–349 kg before it is split. An
		// out-of-range value would otherwise be rejected or clamped by the picker in a way that
		// differs from the tenths digit.
		if(this.currentValue < 15) {
			this.currentValue = 15;
		} else if(this.currentValue > 349) {
			this.currentValue = 349;
		}

        // The weight is worked in tenths to split it into its digits. For example, 72.46 kg
        // becomes 725, so the left picker shows 72 and the right picker shows 5.
        final int weight = Math.round(this.currentValue * 10);

		int leftValue = weight/10;
		leftPicker = (NumberPicker) mainView.findViewById(AppResources.ViewIds.dialog_weight_picker_left);
		leftPicker.setMinValue(15); // 15 kg (roughly 33 lbs)
		leftPicker.setMaxValue(349); // 349 kg (roughly 769 lbs)
		leftPicker.setValue(leftValue);

		rightPicker = (NumberPicker) mainView.findViewById(AppResources.ViewIds.dialog_weight_picker_right);
		rightPicker.setMinValue(0);
		rightPicker.setMaxValue(9);
		// This is always 0–9, because leftValue is weight/10 with integer division.
		rightPicker.setValue(weight - leftValue*10);

		commaSeparator = (TextView) mainView.findViewById(AppResources.ViewIds.dialog_weight_comma_seperator);
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        // The separator follows the default locale, so it shows as "72,5" where a comma is used.
        commaSeparator.setText(String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator()));

		unitView = (TextView) mainView.findViewById(AppResources.ViewIds.dialog_weight_unit);
		unitView.setText(getString(AppResources.StringRes2.kg_short));

		return mainView;
	}

	private View createPoundsView(final LayoutInflater inflater, final ViewGroup container)
	{
		View mainView = inflater.inflate(AppResources.LayoutIds.dialog_weight, container);
		// The clamp is applied to the kg value, before it is converted to pounds.
		if(this.currentValue < 15) {
			this.currentValue = 15;
        }
        else if(this.currentValue > 349) {
			this.currentValue = 349;
		}

        // This converts kg to tenths of a pound. For example, 15 kg × 2.2046 = 33.069, which gives
        // 331, so 33 and 1.
        final int weight = Math.round(this.currentValue * 2.2046F * 10);

		int leftValue = weight/10;
		this.leftPicker = (NumberPicker) mainView.findViewById(AppResources.ViewIds.dialog_weight_picker_left);
		this.leftPicker.setMinValue(33); // 33 lbs (roughly 15 kg)
		this.leftPicker.setMaxValue(769); // 769 lbs (roughly 349 kg)
		this.leftPicker.setValue(leftValue);

		this.rightPicker = (NumberPicker) mainView.findViewById(AppResources.ViewIds.dialog_weight_picker_right);
		this.rightPicker.setMinValue(0);
		this.rightPicker.setMaxValue(9);
		this.rightPicker.setValue(weight - leftValue*10);

		this.commaSeparator = (TextView) mainView.findViewById(AppResources.ViewIds.dialog_weight_comma_seperator);
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        this.commaSeparator.setText(String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator()));

		this.unitView = (TextView) mainView.findViewById(AppResources.ViewIds.dialog_weight_unit);
		this.unitView.setText(getString(AppResources.StringRes2.lb_short));

		return mainView;
	}

	/**
	 * Converts the picker digits back to kg using the unit currently active. In pounds, for
	 * example, 165.3 / 2.2046 ≈ 74.98 kg. This is only valid after a create*View call has set the
	 * pickers.
	 */
	private float getWeightInKg()
	{
		// The pickers are synchronised before they are read, so a pending edit in a picker is
		// included.
		CommonUtils.syncPickerValues(leftPicker, rightPicker);
		if(this.isKilogram)
		{
			return this.leftPicker.getValue() + (float) this.rightPicker.getValue() / 10;
		}
		else
		{
			return (((float) this.leftPicker.getValue() + (float) this.rightPicker.getValue() / 10) / 2.2046F);
		}
	}

    public interface WeightCallback
    {
        public void onWeightSelected(float weight);

        public void onWeightCancelled();

        public void onWeightUnitChanged(float weight);
    }
}
