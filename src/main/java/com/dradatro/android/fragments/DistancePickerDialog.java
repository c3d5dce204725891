/*
 * Shows one distance picker made of a whole-unit picker and a one-digit decimal picker. On OK it
 * sends the distance in meters under "distance" to a ResultReceiver. The unit system is read from
 * user settings when the fragment is constructed. The whole-unit range comes from the "maxValue"
 * argument in kilometers, converted to whole miles in imperial mode. The OK handler is attached in
 * onShow: it reads the pickers' text, clamps and converts it, then either shows a toast (zero with
 * validation on) or sends and dismisses. The receiver survives recreation through
 * onSaveInstanceState.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;

@SuppressLint("ValidFragment")
public class DistancePickerDialog extends DialogFragment
{

    private final boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
    /**
     * The converted upper bound is kept in a field so the OK handler clamps against the same limit
     * the picker uses.
     */
    private int maxValue;

    /**
     * Labels for the decimal picker; each index equals its digit, so the shown text parses
     * directly to 0..9.
     */
    private static final String[] digitValues = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    private ResultReceiver receiver;
    /**
     * When false, a zero distance is sent instead of being rejected with a toast. It is not
     * written to the saved state, so a recreated fragment starts with true again.
     */
    private boolean validationEnabled = true;

    /**
     * majorValue is in whole units and maxValue in kilometers; minorValue is divided by 100 to
     * choose the decimal digit.
     */
    public static DistancePickerDialog newInstance(ResultReceiver receiver, int majorValue, int minorValue, int maxValue)
    {
        DistancePickerDialog dialog = new DistancePickerDialog();
        dialog.receiver = receiver;

        Bundle args = new Bundle();
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        args.putInt("maxValue", maxValue);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //restore the receiver after the fragment has been recreated
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver"))
        {
            receiver = savedInstanceState.getParcelable("receiver");
        }

        View distanceView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_distance_picker, null);

        Bundle bundle = getArguments();
        final int majorValue = bundle.getInt("majorValue");
        final int minorValue = bundle.getInt("minorValue");
        //the max value is given in kilometers, convert it to miles if needed
        int maxValue = bundle.getInt("maxValue");
        // Truncates rather than rounds; for example 100 km becomes (int) 62.137… = 62 miles.
        maxValue = isMetric ? maxValue : (int) (maxValue * 0.621371192);
        this.maxValue = maxValue;
        final NumberPicker majorPicker = (NumberPicker) distanceView.findViewById(R.id.major_distance_number_picker);
        final NumberPicker minorPicker = (NumberPicker) distanceView.findViewById(R.id.minor_distance_number_picker);

        TextView majorUnit = (TextView) distanceView.findViewById(R.id.major_distance_number_picker_unit);
        TextView minorUnit = (TextView) distanceView.findViewById(R.id.minor_distance_number_picker_unit);
        // The comma sits between the pickers as a decimal separator and the minor label carries
        // the unit, so the dialog reads like "5 , 3 km".
        majorUnit.setText(",");
        minorUnit.setText(getString(isMetric ? R.string.km_short : R.string.miles_short));

        majorPicker.setMinValue(0);
        majorPicker.setMaxValue(maxValue);
        majorPicker.setValue(Math.max(Math.min(majorValue, maxValue), 0));

        minorPicker.setMinValue(0);
        minorPicker.setMaxValue(digitValues.length - 1);
        minorPicker.setDisplayedValues(digitValues);
        if (isMetric)
        {
            //set default value for minor
            try
            {
                // Integer division picks the digit; for example 350 gives 3. Any exception from
                // setValue falls back to 0. Both unit branches use the same divisor.
                minorPicker.setValue(minorValue / 100);
            }
            catch (Exception e)
            {
                minorPicker.setValue(0);
            }
        }
        else
        {
            //set default value for minor
            try
            {
                minorPicker.setValue(minorValue / 100);
            }
            catch (Exception e)
            {
                minorPicker.setValue(0);
            }
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.distance)
                .setView(distanceView).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                //do nothing
                            }
                        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(final DialogInterface dialogInterface)
            {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // If the positive button is absent, no handler is attached.
                if (b == null) return;
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String majorDigits = majorPicker.getEditTextView().getText().toString();
                        String minorDigits = minorPicker.getEditTextView().getText().toString();

                        int majorDigitsValue = 0;

                        if (majorDigits != null && majorDigits.length() != 0)
                        {
                            majorDigitsValue = Integer.parseInt(majorDigits);
                            // Clamps against the converted limit held in the field; for example 80
                            // typed with a 62-mile limit becomes 62.
                            majorDigitsValue = Math.min(majorDigitsValue, DistancePickerDialog.this.maxValue);
                            majorDigitsValue = Math.max(majorDigitsValue, 0);
                        }

                        float result = 0.f;
                        // An empty decimal field leaves the result at 0 even when a whole-unit
                        // value is set, which leads to the toast while validation is on.
                        if (isMetric)
                        {
                            // Example: 5 and "3" give 5*1000 + 3*100 = 5300 meters.
                            if (minorDigits != null && minorDigits.length() != 0)
                            {
                                // the minor picker holds hundreds of meters
                                result = (majorDigitsValue * 1000.f) + (Integer.parseInt(minorDigits) * 100);
                            }
                        }
                        else
                        {
                            // Example: 2 and "5" give (2 + 0.5) * 1.6093440006146922 * 1000 ≈
                            // 4023.4 meters.
                            if (minorDigits != null && minorDigits.length() != 0)
                            {
                                // the minor picker holds tenths of a mile
                                result = (float) ((majorDigitsValue + (Integer.parseInt(minorDigits) / 10.f)) * 1.6093440006146922) * 1000.f;
                            }
                        }

                        // With validation off, a zero result is sent and the dialog closes like
                        // any other value.
                        if (result == 0 && validationEnabled)
                        {
                            Toast.makeText(getActivity(), R.string.please_select_valid_values, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Bundle bundle = new Bundle();
                            bundle.putFloat("distance", result);

                            receiver.send(Activity.RESULT_OK, bundle);

                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        EditText editText = majorPicker.getEditTextView();
        editText.setSelection(editText.length());

        // we only allow digits being entered
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both pickers' fields accept only number input.
        minorPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);

        //show the soft keyboard when the dialog opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", receiver);
    }

    /**
     * The flag is read when OK is clicked, so it must be set before the user presses OK.
     */
    public void setValidationEnabled(boolean validationEnabled)
    {
        this.validationEnabled = validationEnabled;
    }
}
