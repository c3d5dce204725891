/*
 * Shows a single-wheel picker of whole-degree temperatures and reports the chosen value back
 * through a ResultReceiver. newInstance takes the caller's value, passes it through
 * DradatroUtils.celsiusToFahrenheit when the unit setting is not metric, and stores it in the
 * arguments. onCreateDialog clamps that value into the static range and selects the matching
 * label. On OK the picker index is turned back into degrees, passed through
 * DradatroUtils.fahrenheitToCelsius for imperial, and sent as a float under "temperature". The
 * receiver survives recreation because it is saved in the instance state and read back in
 * onCreateDialog.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;

import java.util.Arrays;

import net.simonvt.numberpicker.NumberPicker;
import android.view.WindowManager;

/**
 * The lint check is suppressed because the class has a non-default constructor; a recreated
 * instance goes through the public no-argument one and gets its receiver only from saved state.
 */
@SuppressLint({"ValidFragment"})
public class TemperaturePickerDialogFragment extends DialogFragment {
    static int minTemperature;
    static int maxTemperature;
    // Read from the unit setting each time a dialog is constructed.
    static boolean isMetric;
    private String[] displayedValues;
    ResultReceiver resultReceiver;

    public TemperaturePickerDialogFragment() {
        // The range fields are static and rewritten by every construction; all instances share the
        // unit read by the latest construction.
        isMetric = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
        // Both ranges cover the same temperatures: -60 × 1.8 + 32 = -76 and 60 × 1.8 + 32 = 140.
        minTemperature = isMetric ? -60 : -76;
        maxTemperature = isMetric ? 60 : 140;
        // One entry for every degree from the minimum to the maximum inclusive: metric
        // gives 121 entries from -60 to 60, imperial 217 entries from -76 to 140.
        int nrOfValues = maxTemperature - minTemperature + 1;
        this.displayedValues = new String[nrOfValues];
        // One entry per degree, counting up from the minimum
        int value = minTemperature;
        for (int x = 0; x < nrOfValues; x++) {
            // Labels are plain decimal text so onCreateDialog can find an index by string match,
            // e.g. index 60 holds "0" in metric.
            this.displayedValues[x] = "" + value;
            value++;
        }
    }

    // Private so callers go through newInstance, which also fills the arguments bundle that
    // onCreateDialog reads.
    private TemperaturePickerDialogFragment(ResultReceiver resultReceiver) {
        this();
        this.resultReceiver = resultReceiver;
    }

    public static TemperaturePickerDialogFragment newInstance(ResultReceiver resultReceiver, int temperature) {
        TemperaturePickerDialogFragment fragment = new TemperaturePickerDialogFragment(resultReceiver);
        // This relies on isMetric having just been set by the constructor call above; the cast
        // drops any fraction of the converted value.
        int displayTemperature = (int) (isMetric ? temperature : DradatroUtils.celsiusToFahrenheit(temperature));
        Bundle args = new Bundle();
        args.putInt("temperature", displayTemperature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override // android.support.v4.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_picker, null);
        // Only present when the fragment was recreated; onSaveInstanceState put it there.
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver")) {
            this.resultReceiver = (ResultReceiver) savedInstanceState.getParcelable("receiver");
        }
        int temperature = getArguments().getInt("temperature");
        final NumberPicker picker = (NumberPicker) convertView.findViewById(R.id.single_number_picker);
        picker.setMinValue(0);
        picker.setMaxValue(this.displayedValues.length - 1);
        picker.setDisplayedValues(this.displayedValues);
        // The value is clamped and looked up as text, so it always has an entry.
        picker.setValue(Arrays.asList(this.displayedValues).indexOf("" + Math.max(minTemperature, Math.min(maxTemperature, temperature))));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.temperature)).setView(convertView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                // The index becomes degrees by adding the minimum, e.g. metric index 60 gives 0
                // and imperial index 108 gives -76 + 108 = 32; the clamp keeps the result inside
                // the range.
                int selectedTemperature = Math.max(Math.min(picker.getValue() + TemperaturePickerDialogFragment.minTemperature, TemperaturePickerDialogFragment.maxTemperature), TemperaturePickerDialogFragment.minTemperature);
                Bundle result = new Bundle();
                result.putFloat("temperature", !TemperaturePickerDialogFragment.isMetric ? DradatroUtils.fahrenheitToCelsius(selectedTemperature) : selectedTemperature);
                // -1 is the value of Activity.RESULT_OK; the receiver must have been set by
                // newInstance or restored from saved state for this call to succeed.
                TemperaturePickerDialogFragment.this.resultReceiver.send(-1, result);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).create();
        EditText editTextView = picker.getEditTextView();
        // The cursor goes to the end of the shown number so typed digits append to it.
        editTextView.setSelection(editTextView.length());
        // Type 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits.
        editTextView.setRawInputType(2);
        // The soft keyboard opens together with the dialog so a value can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreateDialog can restore the receiver after the fragment is recreated.
        outState.putParcelable("receiver", this.resultReceiver);
    }
}
