/*
 * Shows a dialog with two number pickers for entering a distance: whole kilometres plus metres in
 * steps of 50 in metric, or whole miles plus hundredths of a mile in steps of 0.05 otherwise.
 * newInstance stores a ResultReceiver and the initial major and minor values. onCreateDialog sets
 * up the pickers, and on OK it converts the typed text to metres and sends it under "distance"
 * with RESULT_OK. The receiver is written to the saved state and read back in onCreateDialog so it
 * survives recreation. The unit system is read once from the settings view model when each
 * instance is constructed.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.mountainbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class DistancePickerDialogFragment extends DialogFragment {

    /**
     * Label shown at picker index i, in hundredths of a mile (i*5); index 3 shows "15", meaning
     * 0.15 mi.
     */
    private static final String[] imperialMinorValues = {
            "0", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"
    };
    /**
     * Label shown at picker index i, in metres (i*50); index 5 shows "250".
     */
    private static final String[] metricMinorValues = {
            "0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600", "650", "700", "750", "800", "850", "900", "950"
    };
    /**
     * Set by newInstance rather than kept in the arguments, so it has to be parcelled into the
     * saved state to survive recreation.
     */
    ResultReceiver receiver;

    final boolean isMetric = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    /**
     * Upper bound for the major picker, 500 km or 310 mi; it bounds both the initial value and the
     * typed value read on OK.
     */
    final int maxMajorValue = isMetric ? 500 : 310;

    /**
     * majorValue is whole km or miles; minorValue is metres in metric or hundredths of a mile
     * otherwise, and onCreateDialog converts it to a picker index.
     */
    public static DistancePickerDialogFragment newInstance(final ResultReceiver receiver, int majorValue, int minorValue) {
        final DistancePickerDialogFragment fragment = new DistancePickerDialogFragment();
        fragment.receiver = receiver;

        final Bundle args = new Bundle();
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the receiver field is empty, so it is taken back from the state saved in
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver")) {
            receiver = savedInstanceState.getParcelable("receiver");
        }
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_distance_picker,null);
        Bundle args = getArguments();
        int majorValue = args.getInt("majorValue");
        int minorValue = args.getInt("minorValue");
        final NumberPicker majorPicker = (NumberPicker)v.findViewById(R.id.major_distance_number_picker);
        final NumberPicker minorPicker = (NumberPicker)v.findViewById(R.id.minor_distance_number_picker);

        TextView majorUnit = (TextView) v.findViewById(R.id.major_distance_number_picker_unit);
        TextView minorUnit = (TextView) v.findViewById(R.id.minor_distance_number_picker_unit);
        // In imperial mode the major label is a comma, so the two pickers read together like
        // "12,35" followed by the miles label.
        majorUnit.setText(isMetric ? getString(R.string.km_short) : ",");
        minorUnit.setText(isMetric ? getString(R.string.meter_short) : getString(R.string.miles_short));

        majorPicker.setMinValue(0);
        majorPicker.setMaxValue(maxMajorValue);
        // Clamps into 0..maxMajorValue, e.g. 600 becomes 500 in metric and -3 becomes 0.
        majorPicker.setValue(Math.max(Math.min(majorValue, maxMajorValue),0));

        if (isMetric) {
            minorPicker.setMinValue(0);
            minorPicker.setMaxValue(metricMinorValues.length-1);
            minorPicker.setDisplayedValues(metricMinorValues);
            try {
                // Metres map to an index by integer division, e.g. 275 / 50 = 5, which shows
                // "250"; any exception from setValue falls back to index 0.
                minorPicker.setValue(minorValue / 50);
            } catch (Exception e) {
                minorPicker.setValue(0);
            }
        }
        else {
            minorPicker.setMinValue(0);
            minorPicker.setMaxValue(imperialMinorValues.length -1);
            minorPicker.setDisplayedValues(imperialMinorValues);
            try {
                // Hundredths map to an index the same way, e.g. 37 / 5 = 7, which shows "35".
                minorPicker.setValue(minorValue / 5);
            } catch(Exception e) {
                minorPicker.setValue(0);
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.distance)
                .setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edit text holds the displayed label, such as "250", not the picker
                        // index that getValue would return, so the text is parsed directly.
                        String majorValueString = majorPicker.getEditTextView().getText().toString();
                        String minorValueString = minorPicker.getEditTextView().getText().toString();

                        // Distance stays 0 unless the minor field has text; an empty major field
                        // counts as 0 and a typed major value is clamped like the initial one.
                        int major = 0;
                        float newDistance = 0;
                        if (majorValueString != null && majorValueString.length() != 0) {
                            major = Integer.parseInt(majorValueString);
                            major = Math.max(Math.min(major, maxMajorValue),0);
                        }

                        if (isMetric) {
                            if (minorValueString != null && minorValueString.length() != 0) {
                                // e.g. 12 km and "250" give 12 * 1000 + 250 = 12250 m.
                                newDistance = major * 1000f + Integer.parseInt(minorValueString);
                            }
                        } else {
                            if (minorValueString != null && minorValueString.length() != 0) {
                                // The minor label is hundredths of a mile, then miles are turned
                                // into km and metres, e.g. 3 and "25" give 3.25 * 1.609344 * 1000
                                // ≈ 5230.4 m.
                                newDistance = (float) (((float)major + ((float)Integer.parseInt(minorValueString) / 100f) ) * 1.6093440006146922) * 1000f; // 1000f to meters
                            }
                        }

                        Bundle data = new Bundle();
                        data.putFloat("distance", newDistance);

                        // The result goes out through the receiver only; the Cancel button sends
                        // nothing.
                        receiver.send(Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // noop
                    }
                })
                .create();
        // Puts the cursor after the major value's text and limits both fields to numeric keyboard
        // input.
        EditText numberPickerEditText = majorPicker.getEditTextView();
        numberPickerEditText.setSelection(numberPickerEditText.length());
        numberPickerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        minorPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Opens the soft keyboard as soon as the dialog shows, so the user can type a value
        // straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreateDialog.
        outState.putParcelable("receiver", receiver);
    }

}
