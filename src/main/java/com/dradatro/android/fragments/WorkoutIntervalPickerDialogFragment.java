/*
 * Lets the user pick a workout interval with a spinner and two number pickers, either as a time
 * (minutes and seconds) or as a distance (kilometres and metres, or miles and a two-digit
 * fraction). onCreateDialog reads the type and the two values from the arguments, selects the
 * spinner entry, and calls updatePickers to set ranges, labels and units. Changing the spinner
 * calls updatePickers again with the original argument values. On OK the result goes to the target
 * fragment through PickerDialogListener, and OK is disabled while both pickers show zero.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.mountainbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint({"ValidFragment"})
public class WorkoutIntervalPickerDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
    // Labels for the metric minor picker: index i shows i × 50 metres.
    private static final String[] meterValues = {"0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600", "650", "700", "750", "800", "850", "900", "950"};
    // Labels for the imperial minor picker, shown after a comma as a two-digit fraction in steps
    // of 5.
    private static final String[] imperialValues = {"0", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};
    // Captured once when the instance is created, so a later change of the unit setting affects
    // only dialogs created afterwards.
    final boolean isMetric = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    private View dialogView;
    // Tracks the spinner's current choice; it starts from the arguments, is rewritten by
    // onItemSelected and is read by the OK handler.
    IntervalType intervalType;

    public interface PickerDialogListener {
        void onIntervalPicked(IntervalType intervalType, int majorValue, int minorValue);
    }

    public WorkoutIntervalPickerDialogFragment() {
        // Every construction rebuilds the static array with the same 60 labels "0" to "59", so the
        // index equals the seconds.
        secondValues = new String[60];
        for (int x = 0; x < secondValues.length; x++) {
            secondValues[x] = String.valueOf(x);
        }
    }

    public enum IntervalType {
        TIME,
        DISTANCE
    }

    private static String[] secondValues;

    // The values go into the arguments bundle so they are still there when the fragment is
    // recreated through the no-argument constructor.
    public static WorkoutIntervalPickerDialogFragment newInstance(IntervalType intervalType, int majorValue, int minorValue) {
        WorkoutIntervalPickerDialogFragment fragment = new WorkoutIntervalPickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("intervalType", intervalType);
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override // android.support.v4.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_workout_interval_picker, null);
        this.dialogView = convertView;
        Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner_interval_base);
        spinner.setOnItemSelectedListener(this);
        Bundle args = getArguments();
        IntervalType type = (IntervalType) args.getSerializable("intervalType");
        int majorValue = args.getInt("majorValue");
        int minorValue = args.getInt("minorValue");
        this.intervalType = (IntervalType) args.getSerializable("intervalType");
        // Relies on the spinner entries being in enum order, TIME first and DISTANCE second.
        spinner.setSelection(type.ordinal());
        // dialogView was set just above, so the null check in updatePickers passes here.
        updatePickers(type, majorValue, minorValue);
        final NumberPicker picker = (NumberPicker) convertView.findViewById(R.id.major_number_picker);
        final NumberPicker picker1 = (NumberPicker) convertView.findViewById(R.id.minor_number_picker);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, a digit keyboard for typed values.
        picker.getEditTextView().setInputType(2);
        picker1.getEditTextView().setInputType(2);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.set_interval_stats).setView(convertView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                Fragment targetFragment = WorkoutIntervalPickerDialogFragment.this.getTargetFragment();
                // Without a target fragment that implements PickerDialogListener, OK just closes
                // the dialog and sends no result.
                if (targetFragment == null || !(targetFragment instanceof PickerDialogListener)) {
                    return;
                }
                if (WorkoutIntervalPickerDialogFragment.this.intervalType == IntervalType.DISTANCE) {
                    // Distance reads the label text rather than getValue because the minor index
                    // differs from its label, e.g. metric index 3 shows "150".
                    String majorValueString = picker.getEditTextView().getText().toString();
                    String minorValueString = picker1.getEditTextView().getText().toString();
                    int minorDistance = 0;
                    // Empty text counts as zero; text that is not a number makes parseInt throw.
                    int parsedMajor = (majorValueString == null || majorValueString.length() == 0) ? 0 : Integer.parseInt(majorValueString);
                    // A typed major is clamped to the picker range, e.g. 15 becomes 10 in metric
                    // and 6 in imperial.
                    int majorDistance = WorkoutIntervalPickerDialogFragment.this.isMetric ? Math.max(Math.min(parsedMajor, 10), 0) : Math.max(Math.min(parsedMajor, 6), 0);
                    // Metric metres are reported unchanged, e.g. "150" stays 150, while the
                    // imperial minor text is multiplied by ten, e.g. "25" gives 250.
                    if (minorValueString != null && minorValueString.length() != 0) {
                        minorDistance = Integer.parseInt(minorValueString);
                    }
                    ((PickerDialogListener) targetFragment).onIntervalPicked(WorkoutIntervalPickerDialogFragment.this.intervalType, majorDistance, !WorkoutIntervalPickerDialogFragment.this.isMetric ? minorDistance * 10 : minorDistance);
                    return;
                }
                ((PickerDialogListener) targetFragment).onIntervalPicked(WorkoutIntervalPickerDialogFragment.this.intervalType, picker.getValue(), picker1.getValue());
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).create();
        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
            // Disable the OK button while both pickers are at zero
            @Override
            public final void onValueChange(NumberPicker picker0, int oldVal, int newVal) {
                int currentMinor = picker1.getValue();
                int currentMajor = picker.getValue();
                boolean enabled = currentMinor != 0 || currentMajor != 0;
                dialog.getButton(-1).setEnabled(enabled);
            }
        };
        // One listener serves both pickers because it reads both current values, not only the one
        // that changed.
        picker.setOnValueChangedListener(onValueChangeListener);
        picker1.setOnValueChangedListener(onValueChangeListener);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    // Sets ranges, labels and units for the given type and moves the pickers to the given values;
    // it does nothing before onCreateDialog has stored dialogView.
    private void updatePickers(IntervalType intervalType, int majorValue, int minorValue) {
        if (this.dialogView != null) {
            try {
                NumberPicker picker = (NumberPicker) this.dialogView.findViewById(R.id.major_number_picker);
                NumberPicker picker1 = (NumberPicker) this.dialogView.findViewById(R.id.minor_number_picker);
                TextView unitMajor = (TextView) this.dialogView.findViewById(R.id.major_number_picker_unit);
                TextView unitMinor = (TextView) this.dialogView.findViewById(R.id.minor_number_picker_unit);
                if (intervalType == IntervalType.TIME) {
                    picker.setMinValue(0);
                    picker.setMaxValue(120);
                    // The 60 labels are set before the maximum rises to 59, and the distance
                    // branch lowers the maximum before setting its 20 labels, so the labels cover
                    // the range throughout a switch between types.
                    picker1.setDisplayedValues(secondValues);
                    picker1.setMinValue(0);
                    picker1.setMaxValue(59);
                    unitMajor.setText(getString(R.string.minute_short));
                    unitMinor.setText(getString(R.string.second_short));
                    // Out-of-range values are ignored and the picker keeps its previous position,
                    // e.g. a minor of 75 carried over from distance.
                    if (majorValue >= 0 && majorValue <= 120) {
                        picker.setValue(majorValue);
                    }
                    if (minorValue >= 0 && minorValue <= 59) {
                        picker1.setValue(minorValue);
                    }
                } else {
                    picker.setMinValue(0);
                    picker1.setMinValue(0);
                    // In imperial the major unit is a comma, so the pickers read like 2,50
                    // followed by the miles unit.
                    unitMajor.setText(this.isMetric ? getString(R.string.km_short) : ",");
                    unitMinor.setText(this.isMetric ? getString(R.string.meter_short) : getString(R.string.miles_short));
                    if (this.isMetric) {
                        picker.setMaxValue(10);
                        picker.setValue(Math.max(Math.min(majorValue, 10), 0));
                        picker1.setMinValue(0);
                        picker1.setMaxValue(meterValues.length - 1);
                        picker1.setDisplayedValues(meterValues);
                        try {
                            // Integer division picks the label at or below the value, e.g. 375
                            // gives index 7, which shows "350"; if setValue throws, index 0 is
                            // used instead.
                            picker1.setValue(minorValue / 50);
                        } catch (Exception e) {
                            picker1.setValue(0);
                        }
                    } else {
                        picker.setMaxValue(6);
                        picker.setValue(Math.max(Math.min(majorValue, 6), 0));
                        picker1.setMaxValue(imperialValues.length - 1);
                        picker1.setDisplayedValues(imperialValues);
                        try {
                            // The index is the value divided by 5, e.g. 45 gives index 9; a throw
                            // again falls back to index 0.
                            picker1.setValue(minorValue / 5);
                        } catch (Exception e) {
                            picker1.setValue(0);
                        }
                    }
                }
                picker.getEditTextView().setInputType(2);
                picker1.getEditTextView().setInputType(2);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Bundle args = getArguments();
        // The type is chosen by comparing the selected entry's text with the time label; any other
        // entry means DISTANCE.
        if (getResources().getStringArray(R.array.interval_base)[pos].equals(getString(R.string.interval_base_time))) {
            this.intervalType = IntervalType.TIME;
        } else {
            this.intervalType = IntervalType.DISTANCE;
        }
        // Switching type reloads the original argument values rather than what the user had
        // picked, e.g. a time of 5 minutes becomes a distance major of 5.
        updatePickers(this.intervalType, args.getInt("majorValue"), args.getInt("minorValue"));
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
