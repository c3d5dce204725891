/*
 * Lets the user set a pace as minutes and seconds on two pickers and returns the total in seconds
 * to a PaceListener. The initial total in seconds is split across the two pickers. The OK button
 * is rewired after the dialog is shown, so choosing 0:00 keeps the dialog open with a toast
 * instead of closing it. The listener is the one from setListener, or else the host activity when
 * it implements the interface.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class PaceDialogFragment extends DialogFragment {

    public interface PaceListener {
        public void onPaceSelected(int speed);
    }
    /**
     * Not saved, so it is lost on recreation, after which only an implementing activity gets the
     * result.
     */
    private PaceListener listener;

    public static PaceDialogFragment newInstance(int initialValue) {
        PaceDialogFragment result = new PaceDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("seconds", initialValue);
        result.setArguments(arguments);
        return result;
    }

    /**
     * Resolved at click time, so the activity check uses whatever activity the fragment is
     * attached to then.
     */
    private PaceListener getListener() {
        if(listener != null) {
            return listener;
        } else {
            final FragmentActivity activity = getActivity();
            if(activity != null) {
                if(activity instanceof PaceListener) {
                    return (PaceListener) activity;
                }
            }
        }
        return null;
    }

    public void setListener(PaceListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View paceView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pace_picker, null);

        Bundle arguments = getArguments();

        // 330 seconds gives 5 minutes and 30 seconds, and minutes above 120 are capped at 120.
        // Java's / and % keep the sign, so for -30 both parts clamp to 0.
        int minutes = Math.max(Math.min(arguments.getInt("seconds") / 60, 120), 0);
        int seconds = Math.max(Math.min(arguments.getInt("seconds") % 60, 59), 0);

        // An ArrayIndexOutOfBoundsException while setting up the pickers is only printed, and the
        // dialog is still built.
        try {
            NumberPicker paceMinutePicker = (NumberPicker) paceView.findViewById(R.id.major_number_picker);
            NumberPicker paceSecondPicker = (NumberPicker) paceView.findViewById(R.id.minor_number_picker);

            paceMinutePicker.setMinValue(0);
            paceMinutePicker.setMaxValue(120);
            paceMinutePicker.setValue(minutes);
            paceSecondPicker.setMinValue(0);
            paceSecondPicker.setMaxValue(59);
            paceSecondPicker.setValue(seconds);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Looked up again as final locals so the click handler can use them.
        final NumberPicker majorPicker = (NumberPicker) paceView.findViewById(R.id.major_number_picker);
        final NumberPicker minorPicker = (NumberPicker) paceView.findViewById(R.id.minor_number_picker);

        // OK gets a null handler here; its real handler is set in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.set_your_own)
        .setView(paceView)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setInverseBackgroundForced(true).create();

        // After show, replacing the button's click listener turns off AlertDialog's automatic
        // dismiss, so the handler dismisses only on a valid value.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {@Override
            public void onShow(DialogInterface dialogInterface) {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PaceListener child = getListener();

                    // Both values are non-negative, so the sum is 0 only at 0:00. Choosing 4 and
                    // 15 sends 255 seconds.
                    if (majorPicker.getValue() + minorPicker.getValue() != 0) {
                        if (child != null) {
                            child.onPaceSelected((majorPicker.getValue() * 60) + minorPicker.getValue());
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), R.string.please_select_valid_values, Toast.LENGTH_LONG).show();
                    }
                }
            });
            }
            });
            return dialog;
    }
}
