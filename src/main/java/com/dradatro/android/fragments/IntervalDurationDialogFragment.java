/*
 * Lets the user pick an interval length in whole minutes from 0 to 59 and sends it to a
 * ResultReceiver. newInstance sets the receiver, which is kept in saved state because it is not
 * part of the arguments. The starting value comes from the minutes argument. On OK the picker's
 * edit text is parsed, clamped and sent under duration with RESULT_OK; Cancel sends nothing.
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

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class IntervalDurationDialogFragment extends DialogFragment {

    /**
     * Restored from saved state in onCreateDialog when the dialog is recreated.
     */
    private ResultReceiver receiver;

    /**
     * The duration is stored under minutes and clamped only when the dialog is built, so 75 shows
     * as 59.
     */
    public static IntervalDurationDialogFragment newInstance(ResultReceiver receiver, int duration) {
        IntervalDurationDialogFragment result = new IntervalDurationDialogFragment();
        result.receiver = receiver;
        Bundle arguments = new Bundle();
        arguments.putInt("minutes", duration);
        result.setArguments(arguments);
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // restore saved values in case the dialog is recreated
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("receiver")) {
                receiver = savedInstanceState.getParcelable("receiver");
            }
        }

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_interval_duration_picker, null);

        int duration = getArguments().getInt("minutes");
        final NumberPicker minutesPicker = (NumberPicker) layout.findViewById(R.id.fragment_interval_duration_picker_minutes);

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);

        // clamp duration to the picker range
        minutesPicker.setValue(Math.max(Math.min(duration, 59), 0));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.duration)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int selectedMinutes;
                        // Takes the typed text rather than the picker value, so what is in the
                        // edit field is what gets sent.
                        String selectedValueString = minutesPicker.getEditTextView().getText().toString();

                        // Empty text sends 0, and 90 is sent as 59. The result key is duration,
                        // not the minutes key used for input.
                        if (selectedValueString != null && selectedValueString.length() != 0) {
                            selectedMinutes = Math.max(Math.min(Integer.parseInt(selectedValueString), 59), 0);
                        } else {
                            selectedMinutes = 0;
                        }

                        Bundle durationResult = new Bundle();
                        durationResult.putInt("duration", selectedMinutes);
                        receiver.send(Activity.RESULT_OK, durationResult);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    /**
     * Only the receiver needs saving, because the minutes value lives in the arguments, which the
     * framework keeps.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", receiver);
    }
}
