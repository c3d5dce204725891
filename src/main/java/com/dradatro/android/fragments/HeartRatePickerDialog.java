/*
 * Shows two linked number pickers for an average and a maximum heart rate. On OK it sends both to
 * a ResultReceiver under "averageHeartRate" and "maxHeartRate". newInstance puts the start values
 * and the picker range in the arguments. The receiver and title resource id live in fields that
 * onSaveInstanceState saves and onCreateDialog restores. Value-change listeners keep the first
 * picker no higher than the second, and zero start values are replaced with defaults before the
 * pickers are set. OK uses a standard button listener, so the dialog closes on every OK.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class HeartRatePickerDialog extends DialogFragment
{
    private ResultReceiver receiver;
    /**
     * String resource id for the title; it is not in the arguments, so it is saved along with the
     * receiver.
     */
    private int titleId;

    public static HeartRatePickerDialog newInstance(ResultReceiver receiver, int titleId, int averageValue, int maxValue, int minPossibleValue, int maxPossibleValue)
    {
        HeartRatePickerDialog heartRatePickerDialog = new HeartRatePickerDialog();
        heartRatePickerDialog.receiver = receiver;
        heartRatePickerDialog.titleId = titleId;

        Bundle bundle = new Bundle();
        bundle.putInt("averageValue", averageValue);
        bundle.putInt("maxValue", maxValue);
        bundle.putInt("minPossibleValue", minPossibleValue);
        bundle.putInt("maxPossibleValue", maxPossibleValue);
        heartRatePickerDialog.setArguments(bundle);

        return heartRatePickerDialog;
    }

    /**
     * Overload that fixes the picker range at 25..230.
     */
    public static HeartRatePickerDialog newInstance(final ResultReceiver receiver, final int titleId, final int averageValue, final int maxValue)
    {
        return newInstance(receiver, titleId, averageValue, maxValue, 25, 230);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //restore the receiver and title after the fragment has been recreated
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("receiver"))
            {
                receiver = savedInstanceState.getParcelable("receiver");
            }

            if (savedInstanceState.containsKey("titleId"))
            {
                titleId = savedInstanceState.getInt("titleId");
            }
        }

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_double_picker, null);
        final NumberPicker secondPicker = (NumberPicker) v.findViewById(R.id.fragment_double_picker_second_number_picker);
        final NumberPicker firstPicker = (NumberPicker) v.findViewById(R.id.fragment_double_picker_first_number_picker);

        // Children of the pickers can't take focus, which matches the soft keyboard being kept
        // hidden below.
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        firstPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        //keep the second value not below the first one
        firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener()
        {
            @Override
            public void onValueChanged(NumberPicker numberPicker, int oldValue, int newValue)
            {
                // Raising the average above the maximum drags the maximum up with it; for example
                // average 170 over maximum 165 sets the maximum to 170.
                if (secondPicker.getValue() < newValue)
                    secondPicker.setValue(newValue);
            }
        });

        //keep the first value not above the second one
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener()
        {
            @Override
            public void onValueChanged(NumberPicker numberPicker, int oldValue, int newValue)
            {
                // Lowering the maximum below the average pulls the average down to it.
                if (firstPicker.getValue() > newValue)
                    firstPicker.setValue(newValue);
            }
        });

        TextView valueUnit = (TextView) v.findViewById(R.id.fragment_double_picker_first_number_picker_unit);
        TextView valueUnit2 = (TextView) v.findViewById(R.id.fragment_double_picker_second_number_picker_unit);

        valueUnit.setText(R.string.avg_bpm_split);
        valueUnit2.setText(R.string.max_bpm_split);

        final int averageValue = getArguments().getInt("averageValue");
        final int maxValue = getArguments().getInt("maxValue");

        firstPicker.setMinValue(getArguments().getInt("minPossibleValue"));
        firstPicker.setMaxValue(getArguments().getInt("maxPossibleValue"));
        secondPicker.setMinValue(getArguments().getInt("minPossibleValue"));
        secondPicker.setMaxValue(getArguments().getInt("maxPossibleValue"));

        int currentAverageValue = averageValue;
        int currentMaxValue = maxValue;

        // A start value of 0 counts as unset: the average defaults to 120 and the maximum to 160.
        if (averageValue == 0)
        {
            currentAverageValue = 120;
        }

        if (maxValue == 0)
        {
            currentMaxValue = 160;
        }

        // Example: average 170 with maximum 0 gives a maximum of 160, which is then raised here to
        // 170.
        if (currentAverageValue > currentMaxValue)
        {
            currentMaxValue = currentAverageValue;
        }

        //set default value for first number picker
        firstPicker.setValue(Math.max(Math.min(currentAverageValue, getArguments().getInt("maxPossibleValue")), getArguments().getInt("minPossibleValue")));

        //set default value for second number picker
        secondPicker.setValue(Math.max(Math.min(currentMaxValue, getArguments().getInt("maxPossibleValue")), currentAverageValue));

        // Without wrapping, scrolling stops at the ends of the range instead of jumping from the
        // highest value to the lowest.
        secondPicker.setWrapSelectorWheel(false);
        firstPicker.setWrapSelectorWheel(false);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(titleId)).setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Parses the displayed text, and an empty field counts as 120.
                        String inputFirst = firstPicker.getEditTextView().getText().toString();
                        int avg = 0;
                        if (inputFirst != null && inputFirst.length() != 0)
                            avg = Integer.parseInt(inputFirst);
                        else
                            avg = 120; //if nothing is selected
                        // The average sent is always within the picker range.
                        avg = Math.min(avg, getArguments().getInt("maxPossibleValue"));
                        avg = Math.max(avg, getArguments().getInt("minPossibleValue"));

                        String inputSecond = secondPicker.getEditTextView().getText().toString();
                        int max = 0;
                        if (inputSecond != null && inputSecond.length() != 0)
                            max = Integer.parseInt(inputSecond);
                        else
                            max = 120; //if nothing is selected
                        max = Math.min(max, getArguments().getInt("maxPossibleValue"));
                        // The maximum is capped at the range top and raised to at least the average, so the
                        // sent pair always has average ≤ maximum; for example average 150 with a
                        // typed 140 sends 150 for both.
                        max = Math.max(max, avg);

                        Bundle bundle = new Bundle();
                        bundle.putInt("averageHeartRate", avg);
                        bundle.putInt("maxHeartRate", max);
                        receiver.send(Activity.RESULT_OK, bundle);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //do nothing
                    }
                }).create();

        EditText editText = firstPicker.getEditTextView();
        editText.setSelection(editText.length());

        EditText editText2 = secondPicker.getEditTextView();
        editText2.setSelection(editText2.length());

        //keep the soft keyboard hidden when the dialog opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", receiver);
        // Saved next to the receiver and read back at the start of onCreateDialog.
        outState.putInt("titleId", titleId);
    }
}
