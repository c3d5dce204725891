/*
 * Shows a two-tab dialog, duration first and distance second, and on OK sends a duration in
 * milliseconds and a distance in meters to a ResultReceiver. The unit system is read from user
 * settings when the fragment is constructed. It fixes both the whole-unit range (500 km or 310
 * miles) and the minor step (50 meters or 0.05 mile). The pager adapter builds each tab with
 * createDurationView or createDistanceView, and these assign the five picker fields. The OK
 * handler later reads the pickers' text, clamps and converts it, then either shows a toast when
 * either value is zero or sends the bundle and dismisses. The receiver survives recreation through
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;

@SuppressLint("ValidFragment")
public class DistanceDurationPickerDialog extends DialogFragment
{

    /**
     * Evaluated at construction, so a fragment recreated by the framework reads the setting that
     * is current at that moment.
     */
    private final boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
    /**
     * Upper bound for the whole-unit picker, used both as its maximum and as the clamp applied on
     * OK.
     */
    private final int maxMajorValue = isMetric ? 500 : 310;

    /**
     * Display labels for the metric minor picker; index i shows i*50 meters, so index 7 shows
     * "350".
     */
    private static final String[] meterValues = new String[] { "0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550",
            "600", "650", "700", "750", "800", "850", "900", "950" };

    /**
     * Display labels for the imperial minor picker in hundredths of a mile; index i shows i*5 with
     * two digits, so "05" reads as 0.05.
     */
    private static final String[] mileHundredthValues = new String[] { "0", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50",
            "55", "60", "65", "70", "75", "80", "85", "90", "95" };

    /**
     * Assigned only when the pager instantiates the tabs; the OK handler dereferences all five, so
     * both pages must have been built before OK is pressed.
     */
    private NumberPicker majorPicker, minorPicker, hoursPicker, minutesPicker, secondsPicker;

    private ResultReceiver receiver;

    /**
     * Keeps the receiver in a field and the five start values in the arguments, which
     * createDistanceView and createDurationView read back. majorValue is whole km or miles;
     * minorValue is meters or hundredths of a mile.
     */
    public static DistanceDurationPickerDialog newInstance(ResultReceiver receiver, int majorValue, int minorValue, int hours, int minutes, int seconds)
    {
        DistanceDurationPickerDialog dialog = new DistanceDurationPickerDialog();
        dialog.receiver = receiver;

        Bundle args = new Bundle();
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        args.putInt("hours", hours);
        args.putInt("minutes", minutes);
        args.putInt("seconds", seconds);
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

        View pickerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_session_distance_duration_picker, null);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) pickerView.findViewById(R.id.fragment_session_distance_duration_picker_tabs);
        ViewPager pager = (ViewPager) pickerView.findViewById(R.id.fragment_session_distance_duration_picker_pager);

        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public Object instantiateItem(View container, int position)
            {
                View child;
                // Position 0 is the duration page and position 1 (or any other) the distance page,
                // matching the titles in getPageTitle.
                switch (position)
                {
                    case 0:
                        child = createDurationView();
                        break;
                    case 1:
                    default:
                        child = createDistanceView();
                        break;
                }

                ((ViewPager) container).addView(child, 0);

                // The page view itself is returned as the page key, which is why isViewFromObject
                // compares by identity.
                return child;
            }

            @Override
            public void destroyItem(View container, int position, Object object)
            {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                switch (position)
                {
                    case 0:
                        return getString(R.string.duration);
                    case 1:
                        return getString(R.string.distance);
                }

                // Only reached for positions outside the two counted pages.
                return super.getPageTitle(position);
            }

            @Override
            public int getCount()
            {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }
        });
        // Binds the tab strip to the pager so that the tab labels come from getPageTitle.
        tabs.setViewPager(pager);

        // The positive button gets a null listener so that its click handler can be replaced in
        // onShow and keep the dialog open on invalid input.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.distance_and_time)
                .setView(pickerView).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel,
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
                // Fetched in onShow because the button exists only once the dialog is shown;
                // replacing its click listener means the dialog closes only through the explicit
                // dismiss below.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Reads the text each picker currently shows, including anything typed;
                        // for the minor picker this is the displayed label, for example "350", not
                        // its index.
                        String majorDigits = majorPicker.getEditTextView().getText().toString();
                        String minorDigits = minorPicker.getEditTextView().getText().toString();

                        int majorDigitsValue = 0;

                        if (majorDigits != null && majorDigits.length() != 0)
                        {
                            majorDigitsValue = Integer.parseInt(majorDigits);
                            // Clamps the typed whole-unit value to 0..maxMajorValue; for example
                            // 800 in metric mode becomes 500.
                            majorDigitsValue = Math.min(majorDigitsValue, maxMajorValue);
                            majorDigitsValue = Math.max(majorDigitsValue, 0);
                        }

                        float distance = 0.f;
                        // In both branches an empty minor field leaves distance at 0 whatever the
                        // major value is, which then triggers the toast. Metric example: major 12
                        // and minor "350" give 12*1000 + 350 = 12350 meters.
                        if (isMetric)
                        {
                            if (minorDigits != null && minorDigits.length() != 0)
                            {
                                // the values from the NumberPicker are already multiplied by 50, see 'createDistanceView()'
                                distance = (majorDigitsValue * 1000.f) + Integer.parseInt(minorDigits);
                            }
                        }
                        else
                        {
                            // Example: major 3 and minor "25" give (3 + 0.25) * 1.6093440006146922
                            // * 1000 ≈ 5230.4 meters, and "05" parses to 5, that is 0.05 mile.
                            if (minorDigits != null && minorDigits.length() != 0)
                            {
                                // the values from the NumberPicker are multiplied by 5, see 'createDistanceView()'
                                distance = (float) ((majorDigitsValue + (Integer.parseInt(minorDigits) / 100.f)) * 1.6093440006146922) * 1000.f;
                            }
                        }


                        String hoursDigits = hoursPicker.getEditTextView().getText().toString();
                        String minutesDigits = minutesPicker.getEditTextView().getText().toString();
                        String secondsDigits = secondsPicker.getEditTextView().getText().toString();

                        // In milliseconds. Each part is clamped to its picker range, so the
                        // largest total, 23:59:59, is 86,399,000 ms, which fits the int stored
                        // below.
                        long duration = 0;
                        if (hoursDigits != null && hoursDigits.length() != 0)
                        {
                            // Example: 1 h 30 min 0 s gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                            duration += (1000L * 60L * 60L) * Math.max(Math.min(Integer.parseInt(hoursDigits), 23), 0);
                        }
                        if (minutesDigits != null && minutesDigits.length() != 0)
                        {
                            duration += (1000L * 60L) * Math.max(Math.min(Integer.parseInt(minutesDigits), 59), 0);
                        }
                        if (minutesDigits != null && secondsDigits.length() != 0)
                        {
                            duration += 1000L * Math.max(Math.min(Integer.parseInt(secondsDigits), 59), 0);
                        }

                        // If either value is zero the dialog stays open with a toast, and the user
                        // must correct it or cancel.
                        if (duration == 0 || distance == 0.f)
                        {
                            Toast.makeText(getActivity(), R.string.please_select_valid_values, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Bundle bundle = new Bundle();
                            // The receiver gets "duration" as int milliseconds and "distance" as
                            // float meters.
                            bundle.putInt("duration", (int) duration);
                            bundle.putFloat("distance", distance);
                            receiver.send(Activity.RESULT_OK, bundle);

                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        //show the soft keyboard when the dialog opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    /**
     * Builds the distance page and assigns majorPicker and minorPicker. The major picker holds
     * whole km or miles, and the minor picker holds an index into meterValues or
     * mileHundredthValues, with unit labels chosen to match.
     */
    protected View createDistanceView()
    {
        View distanceView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_distance_picker, null);

        Bundle bundle = getArguments();
        final int majorValue = bundle.getInt("majorValue");
        final int minorValue = bundle.getInt("minorValue");

        majorPicker = (NumberPicker) distanceView.findViewById(R.id.major_distance_number_picker);
        minorPicker = (NumberPicker) distanceView.findViewById(R.id.minor_distance_number_picker);

        TextView majorUnit = (TextView) distanceView.findViewById(R.id.major_distance_number_picker_unit);
        TextView minorUnit = (TextView) distanceView.findViewById(R.id.minor_distance_number_picker_unit);

        // In imperial mode the major label is a comma and the minor label the miles unit, so "3 ,
        // 25 mi" reads as 3.25 miles.
        majorUnit.setText(isMetric ? getString(R.string.km_short) : ",");
        minorUnit.setText(getString(isMetric ? R.string.meter_short : R.string.miles_short));

        majorPicker.setMinValue(0);
        majorPicker.setMaxValue(maxMajorValue);
        // The start value is clamped into 0..maxMajorValue before it is set.
        majorPicker.setValue(Math.max(Math.min(majorValue, maxMajorValue), 0));

        if (isMetric)
        {
            minorPicker.setMinValue(0);
            minorPicker.setMaxValue(meterValues.length - 1);
            minorPicker.setDisplayedValues(meterValues);

            //set default value for minor (meters)
            try
            {
                // Integer division turns meters into a list index; for example 375 gives 7, shown
                // as "350". Any exception from setValue falls back to index 0.
                minorPicker.setValue(minorValue / 50);
            }
            catch (Exception e)
            {
                minorPicker.setValue(0);
            }
        }
        else
        {
            minorPicker.setMinValue(0);
            minorPicker.setMaxValue(mileHundredthValues.length - 1);
            minorPicker.setDisplayedValues(mileHundredthValues);

            //set default value for minor (miles - hundredths only)
            try
            {
                // Hundredths become an index the same way; for example 37 gives 7, shown as "35".
                minorPicker.setValue(minorValue / 5);
            }
            catch (Exception e)
            {
                minorPicker.setValue(0);
            }
        }

        EditText editText = majorPicker.getEditTextView();
        // Puts the cursor at the end of the major field's text.
        editText.setSelection(editText.length());

        // we only allow digits being entered
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        minorPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);

        return distanceView;
    }

    /**
     * Builds the duration page, assigns the three time pickers and sets each from its argument,
     * clamped to 0..23 hours or 0..59 minutes and seconds.
     */
    protected View createDurationView()
    {
        View durationView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_session_duration_picker, null);

        Bundle bundle = getArguments();
        final int hours = bundle.getInt("hours");
        final int minutes = bundle.getInt("minutes");
        final int seconds = bundle.getInt("seconds");

        hoursPicker = (NumberPicker) durationView.findViewById(R.id.session_duration_hours_number_picker);
        minutesPicker = (NumberPicker) durationView.findViewById(R.id.session_duration_minutes_number_picker);
        secondsPicker = (NumberPicker) durationView.findViewById(R.id.session_duration_seconds_number_picker);

        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(Math.max(Math.min(hours, 23), 0));

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(Math.max(Math.min(minutes, 59), 0));

        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setValue(Math.max(Math.min(seconds, 59), 0));

        EditText minutesEditText = minutesPicker.getEditTextView();
        // Puts the cursor at the end of the minutes field's text.
        minutesEditText.setSelection(minutesEditText.length());

        return durationView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The receiver is not in the arguments, so it is saved here and read back at the start of
        // onCreateDialog.
        outState.putParcelable("receiver", receiver);
    }
}
