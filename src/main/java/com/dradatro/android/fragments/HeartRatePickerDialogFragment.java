/*
 * Asks for a heart rate in beats per minute on a single number picker and sends the choice to a
 * ResultReceiver. newInstance keeps the receiver and title resource in fields and puts the value
 * and range in the arguments. The two fields are written to the saved state and read back in
 * onCreateDialog, so a recreated dialog still has them. On OK the picker's edit text is parsed,
 * clamped to the range and sent under heartRate with RESULT_OK; Cancel sends nothing.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class HeartRatePickerDialogFragment extends DialogFragment {
    /**
     * Not part of the arguments, so it survives recreation only through onSaveInstanceState.
     */
    private int titleId;
    /**
     * Package-visible so the nested OkClickListener can send through it.
     */
    ResultReceiver receiver;

    /**
     * min and max set the picker range and also the clamp for the starting value and the returned
     * value.
     */
    public static HeartRatePickerDialogFragment newInstance(ResultReceiver receiver, int titleId, int value, int min, int max) {
        HeartRatePickerDialogFragment result = new HeartRatePickerDialogFragment();
        result.receiver = receiver;
        result.titleId = titleId;
        Bundle arguments = new Bundle();
        arguments.putInt("heartRate", value);
        arguments.putInt("minValue", min);
        arguments.putInt("maxValue", max);
        result.setArguments(arguments);
        return result;
    }

    /**
     * Overload with the picker range 25..230, the same range the value is clamped to.
     */
    public static HeartRatePickerDialogFragment newInstance(ResultReceiver receiver, int titleId, int value) {
        return newInstance(receiver, titleId, value, 25, 230);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // restore saved values in case the dialog is recreated
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("receiver")) {
                receiver = savedInstanceState.getParcelable("receiver");
            }
            if(savedInstanceState.containsKey("titleId")) {
                titleId = savedInstanceState.getInt("titleId");
            }
        }

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_picker, null);
        final NumberPicker heartRatePicker = (NumberPicker)layout.findViewById(R.id.single_number_picker);
        TextView heartRateUnit = (TextView) layout.findViewById(R.id.single_number_picker_unit);
        heartRateUnit.setText(R.string.bpm);
        heartRateUnit.setVisibility(View.VISIBLE);

        int heartRate = getArguments().getInt("heartRate");
        heartRatePicker.setMinValue(getArguments().getInt("minValue"));
        heartRatePicker.setMaxValue(getArguments().getInt("maxValue"));

        // A 0 is replaced by 120 before clamping. With the default range 25..230, 0 shows as 120,
        // 300 as 230 and 10 as 25.
        if(heartRate == 0) {
            heartRate = 120;
        }

        // The initial value is clamped to the picker range given in the arguments.
        heartRatePicker.setValue(Math.max(Math.min(heartRate, getArguments().getInt("maxValue")), getArguments().getInt("minValue")));
        heartRatePicker.setWrapSelectorWheel(false);

        AlertDialog result = new AlertDialog.Builder(getActivity())
        .setTitle(getString(titleId))
        .setView(layout)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectedHeartRate;
                // Takes the edit field's text rather than getValue, so whatever is typed there is
                // what gets sent.
                String selectedValueString = heartRatePicker.getEditTextView().getText().toString();

                // Empty text sends 120 without clamping. Digits are parsed and clamped, so 250 in
                // the default range becomes 230.
                if (selectedValueString != null && selectedValueString.length() != 0) {
                    selectedHeartRate = Math.max(Math.min(Integer.parseInt(selectedValueString), getArguments().getInt("maxValue")), getArguments().getInt("minValue"));
                } else {
                    selectedHeartRate = 120;
                }

                Bundle heartRateValue = new Bundle();
                heartRateValue.putInt("heartRate", selectedHeartRate);
                // Goes out with RESULT_OK under heartRate, and the dialog then closes as for any
                // AlertDialog button listener.
                receiver.send(Activity.RESULT_OK, heartRateValue);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();

        // Puts the cursor after the current digits and asks for the soft keyboard to be visible
        // with the dialog.
        EditText englishInputView = heartRatePicker.getEditTextView();
        englishInputView.setSelection(englishInputView.length());
        result.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        result.setInverseBackgroundForced(true);
        return result;
    }

    /**
     * Saves the two values the arguments do not hold; the receiver can go into the bundle because
     * ResultReceiver is Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", receiver);
        outState.putInt("titleId", titleId);
    }

    /**
     * Holds the fragment but does nothing on click.
     */
    static class CancelClickListener
    	implements DialogInterface.OnClickListener
    {

    	final HeartRatePickerDialogFragment	fragment;

    	CancelClickListener(HeartRatePickerDialogFragment fragment)
    	{
    		this.fragment = fragment;
    	}

    	@Override
    	public void onClick(DialogInterface dialog, int which)
    	{
    	}
    }

    /**
     * An OK handler for a net.simonvt NumberPicker. It clamps to 40..220, not to the argument
     * range, and sends through the fragment's receiver field.
     */
    static class OkClickListener
    	implements DialogInterface.OnClickListener
    {

    	final HeartRatePickerDialogFragment	fragment;
    	final net.simonvt.numberpicker.NumberPicker	picker;

    	OkClickListener(HeartRatePickerDialogFragment fragment, net.simonvt.numberpicker.NumberPicker picker)
    	{
    		this.fragment = fragment;
    		this.picker = picker;
    	}

    	@Override
    	public void onClick(DialogInterface dialog, int which)
    	{
    		String valueAsString = this.picker.getEditTextView().getText().toString();
    		// Empty text sends 120. Otherwise 250 becomes 220 and 30 becomes 40.
    		int newValue = 120;
    		if ((valueAsString != null) && (valueAsString.length() != 0))
    		{
    			newValue = Integer.parseInt(valueAsString);
    			newValue = Math.max(Math.min(newValue, 220), 40);
    		}
    		Bundle b = new Bundle();
    		b.putInt("heartRate", newValue);
    		this.fragment.receiver.send(Activity.RESULT_OK, b);
    	}
    }
}
