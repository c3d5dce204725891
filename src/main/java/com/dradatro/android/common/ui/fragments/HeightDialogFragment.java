/*
 * Shows a height picker whose value goes in and out in meters, using whole centimeters (120 to
 * 220) in metric mode and feet plus inches otherwise. newInstance puts the starting height and the
 * mode in the arguments, onCreate reads them back, and onCreateDialog builds the pickers for that
 * mode. The OK button and the unit button report to a Callbacks listener, and nothing is sent
 * while no listener is set.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.android.common.ui.R;

import net.simonvt.numberpicker.NumberPicker;

public class HeightDialogFragment extends DialogFragment {

    public static interface Callbacks {

        void onHeightSelected(float height);
        /**
         * Requests a toggle of the unit of measurement.
         */
        void onUnitToggleRequested();
    }

    NumberPicker metricPicker;
    NumberPicker feetPicker;
    NumberPicker inchesPicker;
    boolean isMetric;
    private float initialHeight;
    Callbacks callbacks;

    /**
     * Pass the height in meters. The two keys written here must match the ones read in onCreate.
     */
    public static HeightDialogFragment newInstance(float currentValue, boolean isMetric) {

        HeightDialogFragment fragment = new HeightDialogFragment();

        Bundle args = new Bundle();

        args.putFloat("currentValue", currentValue);
        args.putBoolean("isMetric", isMetric);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity takes priority over the parent fragment. When either of them
        // implements Callbacks, it replaces any listener set earlier through setCallbacks.
        if (activity instanceof Callbacks) {
            this.callbacks = (Callbacks) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            this.callbacks = (Callbacks) getParentFragment();
        }
    }

    public final void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.initialHeight = getArguments().getFloat("currentValue"); // meters
        this.isMetric = getArguments().getBoolean("isMetric");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int changeButtonText = isMetric ? R.string.A : R.string.z;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.setTitle(R.string.j);

        if (isMetric) {
            final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.h, null);
            metricPicker = (NumberPicker) layout.findViewById(R.id.o);
            metricPicker.setMinValue(120);
            metricPicker.setMaxValue(220);

            // Meters become centimeters and are truncated, so 1.75 shows as 175 and 1.759 also
            // shows as 175.
            metricPicker.setValue((int)(this.initialHeight * 100F));
            dialogBuilder.setView(layout);
        } else {
            final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.g, null);
            // 48 inches is 121.92 cm, which rounds to 122, and 86 inches is 218.44 cm, which
            // rounds to 218. The starting height is clamped to these bounds so the feet picker
            // starts within its range.
            int minMetric = Math.round(48 * 2.54f); // 48 inches in cm
            int maxMetric = Math.round(86 * 2.54f); // 86 inches in cm


            float initialAsInchCM = initialHeight * 100F;
            if (initialAsInchCM < minMetric) {
                initialAsInchCM = minMetric;
            } else if (initialAsInchCM > maxMetric) {
                initialAsInchCM = maxMetric;
            }
            // For example, 1.80 m is 180 cm, which times 0.3937 is about 70.87 inches. The integer
            // cast and division give 5 feet, and the remainder 10.87 floors to 10 inches.
            float initialHeightInch = initialAsInchCM * 0.3937008f;
            int initialFeet = (int) initialHeightInch / 12;

            initialHeightInch = initialHeightInch % 12f;
            int initialInches = (int) Math.floor(initialHeightInch);

            feetPicker = (NumberPicker) layout.findViewById(R.id.m);
            // 48/12 and 86/12 round to 4 and 7, so the feet picker covers 4 to 7.
            feetPicker.setMinValue((int) Math.round(48 * 0.0833333d));
            feetPicker.setMaxValue((int) Math.round(86 * 0.0833333d));
            feetPicker.setValue(initialFeet);

            inchesPicker = (NumberPicker) layout.findViewById(R.id.n);
            inchesPicker.setMinValue(0);
            inchesPicker.setMaxValue(11);
            inchesPicker.setValue(initialInches);

            dialogBuilder.setView(layout);
        }


        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (callbacks != null) {

                    // The chosen value is converted back to meters. For example, 5 ft 10 in is 70
                    // inches, which is 177.8 cm, or 1.778 m. Because inches are floored, this can
                    // differ from the starting height even if nothing is changed.
                    float h = isMetric ? (metricPicker.getValue() / 100F)
                            : (float) (((feetPicker.getValue() * 12d + inchesPicker.getValue()) * 2.54d / 100d));
                    callbacks.onHeightSelected(h);
                }
            }
        });

        // The label depends on the current mode. Pressing it only notifies the listener, and this
        // dialog does not switch units itself.
        dialogBuilder.setNeutralButton(changeButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (callbacks != null) {
                    callbacks.onUnitToggleRequested();
                }
            }
        });

        return dialogBuilder.create();
    }
}
