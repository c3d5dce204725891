/*
 * Shows a two-tab dialog in which the user picks a duration (hours, minutes, seconds) and a
 * distance (a major and a minor part), then returns both through a ResultReceiver. newInstance
 * puts the starting values into arguments. The ViewPager adapter builds the duration and distance
 * pages on demand, and each page assigns the NumberPicker fields that the OK handler later reads.
 * On OK the picker texts are parsed and clamped, and the duration is converted to milliseconds.
 * The distance is converted to metres, with miles converted when the user's unit system is not
 * metric. An empty duration or distance raises a toast and keeps the dialog open; otherwise the
 * result is sent with RESULT_OK and the dialog is dismissed.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;

@SuppressLint("ValidFragment")
@Instrumented
public class DistanceDurationPickerDialogFragment
        extends DialogFragment
        implements TraceFieldInterface
{
    /**
     * The twenty minor-picker labels for metric, in 50-metre steps; picker index i shows entry i,
     * so index = metres / 50 (350 m is index 7).
     */
    private final static String[] minorMetricValues = new String[]{"0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600", "650", "700", "750", "800", "850", "900", "950"};
    /**
     * The twenty labels for hundredths of a mile, in steps of 5; they are zero-padded because they
     * appear after the "," set as the major unit, so index 1 reads "05" (0.05 mi) and index =
     * hundredths / 5.
     */
    private final static String[] minorImperialValues = new String[]{"0", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};

    private ResultReceiver receiver;
    private NumberPicker majorPicker;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private NumberPicker secondsPicker;
    private NumberPicker minorPicker;

    /**
     * Read once from UserSettings2 when the fragment is constructed; it fixes the units, labels
     * and conversion for this instance.
     */
    private final boolean metric = UserSettings2.getInstance().isUnitSystemMetric();
    /**
     * Used both as the major picker's maximum and as the clamp on OK, so typed values cannot
     * exceed what the picker offers.
     */
    private final int maxMajorValue = metric ? 500 : 310;

    /**
     * The values only go into arguments; they are read when each page is instantiated, not here.
     */
    public static DistanceDurationPickerDialogFragment newInstance(ResultReceiver receiver, int majorValue, int minorValue, int hours, int minutes, int seconds)
    {
        DistanceDurationPickerDialogFragment f = new DistanceDurationPickerDialogFragment();
        f.receiver = receiver;
        Bundle args = new Bundle();
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        args.putInt("hours", hours);
        args.putInt("minutes", minutes);
        args.putInt("seconds", seconds);
        f.setArguments(args);
        return f;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The receiver is restored from the saved state because a recreated fragment is built
        // without newInstance and its field is empty.
        if (savedInstanceState != null && savedInstanceState.containsKey("receiver"))
        {
            receiver = savedInstanceState.getParcelable("receiver");
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_session_distance_duration_picker, null);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.fragment_session_distance_duration_picker_tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_session_distance_duration_picker_pager);
        // The pages are built lazily, so the picker fields stay null until instantiateItem has
        // created the page that owns them.
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(View collection, int position)
            {
                View v;
                // Position 0 is duration and any other position is distance; this order must match
                // getPageTitle and the count of 2.
                if (position == 0)
                {
                    v = createDurationPage();
                }
                else
                {
                    v = createDistancePage();
                }
                ((ViewPager) collection).addView(v, 0);
                return v;
            }

            @Override
            public void destroyItem(View collection, int position, Object view)
            {
                ((ViewPager) collection).removeView((View) view);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                if (position == 0)
                {
                    return getString(R.string.duration);
                }
                else if (position == 1)
                {
                    return getString(R.string.distance);
                }
                else
                {
                    return super.getPageTitle(position);
                }
            }

            @Override
            public int getCount()
            {
                return 2;
            }
        });
        // The tab strip takes its titles from the adapter's getPageTitle.
        tabs.setViewPager(pager);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.distance_and_time)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface arg0, int arg1)
                    {
                    }

                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // Replacing the button's click listener after show means a click no longer
                // dismisses by itself, which lets invalid input keep the dialog open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        float distance = 0;
                        long duration = 0;

                        String distanceMajorString = majorPicker.getEditTextView().getText().toString();
                        String distanceMinorString = minorPicker.getEditTextView().getText().toString();
                        // The major text is parsed (empty counts as 0) and clamped into
                        // 0..maxMajorValue.
                        int distanceMajor = distanceMajorString == null || distanceMajorString.length() == 0 ? 0 : Integer.parseInt(distanceMajorString);
                        distanceMajor = Math.min(distanceMajor, maxMajorValue);
                        distanceMajor = Math.max(distanceMajor, 0);
                        // For metric, the minor text is whole metres; for example, major 12 with
                        // minor "350" gives 12350 m. An empty minor text makes the whole distance
                        // 0.
                        if (metric)
                        {
                            distance = distanceMinorString == null || distanceMinorString.length() == 0
                                    ? 0
                                    : distanceMajor * 1000f + Integer.parseInt(distanceMinorString);
                        }
                        else
                        {
                            // miles to kilometres, then to metres
                            distance = distanceMinorString == null || distanceMinorString.length() == 0
                                    ? 0
                                    : (float) ((distanceMajor + Integer.parseInt(distanceMinorString) / 100f) * 1.6093440006146922) * 1000f;
                        }
                        String durationHoursString = hoursPicker.getEditTextView().getText().toString();
                        String durationMinutesString = minutesPicker.getEditTextView().getText().toString();
                        String durationSecondsString = secondsPicker.getEditTextView().getText().toString();
                        long durationHours = durationHoursString == null || durationHoursString.length() == 0
                                ? 0
                                : Integer.parseInt(durationHoursString);
                        durationHours = Math.min(durationHours, 23);
                        durationHours = Math.max(durationHours, 0);
                        // All parts are summed in milliseconds; for example, 1 h 30 min 15 s is
                        // 3600000 + 1800000 + 15000 = 5415015.
                        duration = durationHours * 3600000;
                        long durationMinutes = durationMinutesString == null || durationMinutesString.length() == 0
                                ? 0
                                : Integer.parseInt(durationMinutesString);
                        // Minutes are clamped to 0..59, the same range the minutes picker offers.
                        durationMinutes = Math.min(durationMinutes, 59);
                        durationMinutes = Math.max(durationMinutes, 0);

                        duration += durationMinutes * 60000;
                        long durationSeconds = durationMinutesString == null || durationSecondsString.length() == 0
                                ? 0
                                : Integer.parseInt(durationSecondsString);
                        // Seconds are clamped to 0..59 and then added as 1000 ms each.
                        durationSeconds = Math.min(durationSeconds, 59);
                        durationSeconds = Math.max(durationSeconds, 0);
                        duration += durationSeconds * 1000;

                        // A zero in either field only shows a toast; because of the replaced
                        // listener, the dialog stays open so the user can correct it.
                        if (duration == 0 || distance == 0)
                        {
                            Toast.makeText(getActivity(), R.string.please_select_valid_values, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Bundle res = new Bundle();
                            // The clamps cap the duration at 23:59:59, which is 86399000 ms, so
                            // the cast to int cannot overflow.
                            res.putInt("duration", (int) duration);
                            res.putFloat("distance", distance);
                            receiver.send(Activity.RESULT_OK, res);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }


    /**
     * Builds the distance page and assigns majorPicker and minorPicker, which the OK handler
     * reads.
     */
    protected View createDistancePage()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_distance_picker, null);
        Bundle args = getArguments();
        int majorValue = args.getInt("majorValue");
        int minorValue = args.getInt("minorValue");


        majorPicker = (NumberPicker) view.findViewById(R.id.major_distance_number_picker);
        minorPicker = (NumberPicker) view.findViewById(R.id.minor_distance_number_picker);
        final TextView majorUnit = (TextView) view.findViewById(R.id.major_distance_number_picker_unit);
        final TextView minorUnit = (TextView) view.findViewById(R.id.minor_distance_number_picker_unit);
        majorUnit.setText(metric ? getString(R.string.km_short) : ",");
        minorUnit.setText(metric ? getString(R.string.meter_short) : getString(R.string.miles_short));

        majorPicker.setMinValue(0);
        majorPicker.setMaxValue(maxMajorValue);
        majorPicker.setValue(Math.max(Math.min(majorValue, maxMajorValue), 0));

        if(metric){
            minorPicker.setMinValue(0);
            minorPicker.setMaxValue(minorMetricValues.length - 1);
            minorPicker.setDisplayedValues(minorMetricValues);

            try
            {
                // Integer division maps metres to a label index: 375 gives 7, shown as "350". If
                // setValue throws for the computed index, the picker falls back to 0.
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
            minorPicker.setMaxValue(minorImperialValues.length - 1);
            minorPicker.setDisplayedValues(minorImperialValues);

            try
            {
                // Hundredths map to an index the same way: 25 gives 5, shown as "25", and 27 also
                // gives 5.
                minorPicker.setValue(minorValue / 5);
            }
            catch (Exception e)
            {
                minorPicker.setValue(0);
            }
        }

        // Puts the cursor at the end of the major text and makes both fields take numeric input,
        // since typed text is what the OK handler parses.
        EditText editor = majorPicker.getEditTextView();
        editor.setSelection(editor.length());
        editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        minorPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        return view;
    }

    /**
     * Builds the duration page and assigns the hours, minutes and seconds pickers, each clamped to
     * the same ranges the OK handler enforces.
     */
    protected View createDurationPage()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_session_duration_picker, null);
        Bundle args = getArguments();
        int hours = args.getInt("hours");
        int minutes = args.getInt("minutes");
        int seconds = args.getInt("seconds");

        hoursPicker = (NumberPicker) view.findViewById(R.id.session_duration_hours_number_picker);
        minutesPicker = (NumberPicker) view.findViewById(R.id.session_duration_minutes_number_picker);
        secondsPicker = (NumberPicker) view.findViewById(R.id.session_duration_seconds_number_picker);

        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(Math.max(Math.min(hours, 23), 0));

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(Math.max(Math.min(minutes, 59), 0));

        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setValue(Math.max(Math.min(seconds, 59), 0));

        // Places the cursor at the end of the minutes text.
        EditText editor = minutesPicker.getEditTextView();
        editor.setSelection(editor.length());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the receiver so onCreateDialog can restore it after recreation.
        outState.putParcelable("receiver", receiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reports this fragment's start and stop to the monitoring agent as activity starts and
        // stops.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /** The trace the monitoring agent hands in for this fragment's lifecycle calls. */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace)
    {
        this._nr_trace = trace;
    }
}
