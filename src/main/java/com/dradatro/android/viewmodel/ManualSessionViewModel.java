/*
 * Backs a form for entering a finished workout by hand. Plain Observable fields hold the entered
 * values, and DependentObservable fields derive display text, average speed, calories and field
 * visibility from them. Command objects bound to the UI open pickers and dialogs, and
 * ResultReceivers or click listeners write the picked values back into the fields. The save
 * command checks the values in a fixed order, copies them into a
 * HistoryViewModel.SessionDetailViewModel, stores it through ContentProviderManager, then opens
 * the next screen and finishes this one. setActivity must be called before any command runs,
 * because every command and error dialog uses activity.
 */
package com.dradatro.android.viewmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradatro.android.activities.HistoryDetailActivity;
import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.fragments.CaloriesPickerDialogFragment;
import com.dradatro.android.fragments.HeartRatePickerDialogFragment;
import com.dradatro.android.fragments.TemperaturePickerDialogFragment;
import com.dradatro.android.layout.DateAndTimePicker;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.Observable;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.viewmodel.ViewModel;
import minezo.binding.IObservable;
import com.dradatro.android.fragments.DistancePickerDialogFragment;
import com.dradatro.android.fragments.SessionDurationPickerDialogFragment;
import android.view.WindowManager;

public class ManualSessionViewModel
{

    /**
     * The host screen. It is null until setActivity is called, and every command and message
     * dialog dereferences it.
     */
    FragmentActivity activity;
    /**
     * Passed to each picker's ResultReceiver. A no-argument Handler binds to the looper of the
     * thread that creates it, so onReceiveResult runs on that thread.
     */
    Handler resultReceiverHandler = new Handler();

    public final Observable<Boolean> isNormalSession = new Observable<Boolean>(Boolean.class, false);

    /**
     * Stores the host screen and recreates the handler on the calling thread, so picker results
     * are delivered on the thread that attached the activity.
     */
    public void setActivity(FragmentActivity activity)
    {
        this.activity = activity;
        resultReceiverHandler = new Handler();
    }

    /**
     * -300 means no temperature has been set
     */
    public final Observable<Float> sessionTemperature = new Observable<Float>(Float.class, -300f);

    /**
     * args[0] is the general unit-system setting, the only dependent, and the result is true only
     * when that setting equals 1.
     */
    public final DependentObservable<Boolean> metric = new DependentObservable<Boolean>(Boolean.class, DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem)
    {
        @Override
        public Boolean calculateValue(Object... args) throws Exception
        {
            int unitSystem = (Integer)args[0];

            return unitSystem == 1;
        }
    };

    /**
     * Starts at the sport type in the general settings. Only changeSportType changes it
     * afterwards.
     */
    public final Observable<Integer> sportType = new Observable<Integer>(Integer.class, DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().sportType.get());

    public final DependentObservable<String> sportTypeString = new SportTypeLabelObservable(this, String.class, sportType);

    public final DependentObservable<Boolean> irrelevantFieldsVisibile = new IrrelevantFieldsVisibleObservable(this, Boolean.class, sportType);

    /**
     * distance is in m
     */
    public final Observable<Float> distance = new Observable<Float>(Float.class, 0f);

    /**
     * Defaults to the moment the model is built. save rejects any start time later than the
     * current clock.
     */
    public final Observable<Long> startTime = new Observable<Long>(Long.class, System.currentTimeMillis());

    /**
     * Held in milliseconds, as the hour, minute and second split in ChangeDurationCommand and the
     * 60000 to 86400000 range checked in save show.
     */
    public final Observable<Long> duration = new Observable<Long>(Long.class, 0l);

    /**
     * The start time, duration and distance as the form shows them: as the session screens format
     * them, the distance in the user's unit.
     */
    public final DependentObservable<String> startTimeString = new DependentObservable<String>(String.class, startTime)
    {
        @Override
        public String calculateValue(Object... args) throws Exception
        {
            return WorkoutUiHelper.formatStartTime(DradatroViewModel.getInstance().getApplicationContext(), (Long) args[0]);
        }
    };

    public final DependentObservable<String> durationString = new DependentObservable<String>(String.class, duration)
    {
        @Override
        public String calculateValue(Object... args) throws Exception
        {
            return WorkoutUiHelper.formatDuration((Long) args[0]);
        }
    };

    /**
     * metric is listed as a dependent, but only args[0], the distance, is read. The formatter gets
     * just that distance and the application context.
     */
    public final DependentObservable<String> distanceString = new DependentObservable<String>(String.class, distance, metric)
    {
        @Override
        public String calculateValue(Object... args) throws Exception
        {
            return WorkoutUiHelper.formatDistanceWithUnit((Float) args[0], DradatroViewModel.getInstance().getApplicationContext());
        }
    };

    /**
     * Derived through calculateCalories from duration, distance and sport type, but changeCalories
     * can also set it directly from the picker. save stores whichever value it holds at that
     * moment.
     */
    public final DependentObservable<Integer> calories = new CaloriesObservable(this, Integer.class, duration, distance, sportType);

    public final Observable<String> note = new Observable<String>(String.class, "");

    /**
     * Here and in maxHeartRate, 0 means not entered. save requires the average not to exceed the
     * maximum, so an average entered with the maximum left at 0 is rejected.
     */
    public final Observable<Integer> avgHeartRate = new Observable<Integer>(Integer.class, 0);

    public final Observable<Integer> maxHeartRate = new Observable<Integer>(Integer.class, 0);

    /**
     * Here, in weather and in surface, 0 means no choice. The matching toggle command sets a value
     * from 1 to 5 or clears it back to 0.
     */
    public final Observable<Integer> feeling = new Observable<Integer>(Integer.class, 0);

    public final Observable<Integer> weather = new Observable<Integer>(Integer.class, 0);

    public final Observable<Integer> surface = new Observable<Integer>(Integer.class, 0);

    /**
     * The order of dependents matters: AvgSpeedObservable reads args[0] as the duration and
     * args[1] as the distance.
     */
    public final DependentObservable<Float> avgSpeed = new AvgSpeedObservable(this, Float.class, duration, distance, sportType);

    /** The average speed as the form shows it, in the user's unit, as the distance above. */
    public final DependentObservable<String> avgSpeedString = new DependentObservable<String>(String.class, avgSpeed, metric)
    {
        @Override
        public String calculateValue(Object... args) throws Exception
        {
            return WorkoutUiHelper.formatSpeedWithUnit((Float) args[0], DradatroViewModel.getInstance().getApplicationContext());
        }
    };

    /**
     * Bound to the UI. initCommands creates all of them in the constructor.
     */
    public Command changeSportType;
    public Command changeDistance;
    public Command changeDuration;
    public Command changeStartTime;
    public Command changeTemperature;
    public Command changeNote;
    public Command changeAvgHeartRate;
    public Command changeMaxHeartRate;
    public Command changeCalories;
    public Command feelingsChanged1, feelingsChanged2, feelingsChanged3, feelingsChanged4, feelingsChanged5;
    public Command surfaceChanged1, surfaceChanged2, surfaceChanged3, surfaceChanged4, surfaceChanged5;
    public Command weatherChanged1, weatherChanged2, weatherChanged3, weatherChanged4, weatherChanged5;
    public Command save;

    /**
     * The commands are built here, before any activity is attached, and they read activity only
     * when invoked.
     */
    public ManualSessionViewModel()
    {
        initCommands();
    }

    /**
     * this method initializes the Commands which are called by the UI
     */
    private void initCommands()
    {
        changeSportType = new ChangeSportTypeCommand(this);

        changeDistance = new ChangeDistanceCommand(this);

        changeDuration = new ChangeDurationCommand(this);

        changeStartTime = new ChangeStartTimeCommand(this);

        changeTemperature = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                // The -300 marker for no temperature opens the picker at 20. Any other value opens
                // it at the current temperature, cut to a whole degree because the picker takes an
                // int.
                float startTemperature = sessionTemperature.get().intValue() == -300 ? 20 : sessionTemperature.get();

                TemperaturePickerDialogFragment.newInstance(
                        new ResultReceiver(resultReceiverHandler)
                        {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData)
                            {
                                super.onReceiveResult(resultCode, resultData);
                                // A result without a bundle or without the temperature key leaves
                                // the stored temperature unchanged. The same rule holds in the
                                // heart-rate and calories receivers below.
                                if ((resultData != null) && resultData.containsKey("temperature"))
                                {
                                    float temperature = resultData.getFloat("temperature");
                                    sessionTemperature.set(temperature);
                                }
                            }
                        },
                        (int)startTemperature).show(activity.getSupportFragmentManager(), "temperatureDialog");
            }
        };

        changeNote = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                // The note dialog is built fresh on each tap, so it always starts with the current
                // note.
                createManualSessionNoteDialog(activity).show();
            }
        };

        changeAvgHeartRate = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                // The same picker class serves both heart rates. The title resource tells the user
                // which value is being set, and each receiver writes only its own field.
                HeartRatePickerDialogFragment.newInstance(
                        new ResultReceiver(resultReceiverHandler)
                        {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData)
                            {
                                super.onReceiveResult(resultCode, resultData);
                                if ((resultData != null) && resultData.containsKey("heartRate"))
                                {
                                    int heartRate = resultData.getInt("heartRate");
                                    avgHeartRate.set(heartRate);
                                }
                            }
                        },
                        R.string.heartrate_avg,
                        avgHeartRate.get()).show(activity.getFragmentManager(), "avgHeartRateDialog");
            }
        };

        changeMaxHeartRate = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                // With no maximum entered, the picker opens one above the average. For example,
                // average 140 and maximum 0 opens the picker at 141, so accepting it as shown
                // passes the average-versus-maximum check in save.
                int currentMax = maxHeartRate.get() > 0 ? maxHeartRate.get() : avgHeartRate.get() + 1;
                HeartRatePickerDialogFragment.newInstance(
                        new ResultReceiver(resultReceiverHandler)
                        {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData)
                            {
                                super.onReceiveResult(resultCode, resultData);
                                if ((resultData != null) && resultData.containsKey("heartRate"))
                                {
                                    int heartRate = resultData.getInt("heartRate");
                                    maxHeartRate.set(heartRate);
                                }
                            }
                        },
                        R.string.heartrate_max,
                        currentMax).show(activity.getFragmentManager(), "maxHeartRateDialog");
            }
        };

        changeCalories = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                CaloriesPickerDialogFragment.newInstance(
                        new ResultReceiver(resultReceiverHandler)
                        {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData)
                            {
                                super.onReceiveResult(resultCode, resultData);
                                if ((resultData != null) && resultData.containsKey("calories"))
                                {
                                    int calories = resultData.getInt("calories");
                                    // Qualified with the outer instance because the local int
                                    // named calories hides the field.
                                    ManualSessionViewModel.this.calories.set(calories);
                                }
                            }
                        },
                        calories.get()).show(activity.getSupportFragmentManager(), "caloriesDialog");
            }
        };

        save = new Command()
        {
            @Override
            public void Invoke(View view, Object... args)
            {
                // The checks run in this order, and only the first failing one shows its message.
                // Nothing is stored until all of them pass. The duration must lie between 60000 ms
                // (one minute) and 86400000 ms (24 hours), inclusive. A 30-second session stops
                // here, even if other fields are also invalid.
                if ((duration.get() == null) || (duration.get() < 60000L)
                        || (duration.get() > 86400000L))
                {
                    showDurationDialog();
                }
                else if (distance.get() > 500000.0f)
                {
                    // Any distance above 500000 m, that is 500 km, is rejected.
                    showDistanceDialog();
                }
                else if (startTime.get() > System.currentTimeMillis())
                {
                    // Any start time after the current clock is rejected. The start-time dialog
                    // itself does not check this.
                    showStartTimeDialog();
                }
                else if ((calories.get() < 0) || (calories.get() > 10000))
                {
                    // Calories must lie between 0 and 10000, inclusive.
                    showCaloriesDialog();
                }
                else if (avgHeartRate.get() > maxHeartRate.get())
                {
                    // For example, an average of 150 with a maximum of 0 fails here. Both left at
                    // 0 pass.
                    showAvgMaxHrDialog();
                }
                else
                {
                    // Paired with the leaveAction call at the end of this branch under the same
                    // action name.
                    ElnetecUtils.enterAction("SportSession.Manual.Created");
                    HistoryViewModel.SessionDetailViewModel sessionDetailViewModel = new HistoryViewModel.SessionDetailViewModel();
                    sessionDetailViewModel.avgHeartRate.set(avgHeartRate.get());
                    // The detail model takes whole metres, so a distance of 1234.7 is stored as
                    // 1234.
                    sessionDetailViewModel.distance.set(distance.get().intValue());
                    sessionDetailViewModel.duration.set(duration.get());
                    // The speed is recomputed here from the whole-metre distance and the duration
                    // instead of being read from avgSpeed.
                    sessionDetailViewModel.avgSpeed.set(ComputationUtil.getSpeedKmh(distance.get().longValue(), duration.get()));
                    // Pace is minutes per distance unit, taken as 60 divided by the speed in km/h.
                    // For example, 12 km/h gives a pace of 5. A speed of 0 gives a pace of 0.
                    sessionDetailViewModel.avgPace.set(sessionDetailViewModel.avgSpeed.get() > 0 ? 60 / sessionDetailViewModel.avgSpeed.get() : 0f);
                    sessionDetailViewModel.calories.set(calories.get());
                    sessionDetailViewModel.feeling.set(feeling.get());
                    // The end time is the start plus the duration. For example, a duration of
                    // 3600000 gives an end time one hour after the start.
                    sessionDetailViewModel.endTime.set(startTime.get() + duration.get());
                    sessionDetailViewModel.maxHeartRate.set(maxHeartRate.get());
                    // The unit flag is taken from the settings' isMetric() and not from the metric
                    // field of this model.
                    sessionDetailViewModel.metric.set(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
                    sessionDetailViewModel.note.set(note.get());
                    sessionDetailViewModel.startTime.set(startTime.get());
                    // Copied as is, so an unset temperature is stored as -300.
                    sessionDetailViewModel.temperature.set(sessionTemperature.get());
                    sessionDetailViewModel.sportType.set(sportType.get());
                    sessionDetailViewModel.surface.set(surface.get());
                    sessionDetailViewModel.weather.set(weather.get());
                    // Marks the stored session as a manual entry.
                    sessionDetailViewModel.workoutType.set(WorkoutType.Type.ManualEntry.getCode());

                    // The Id read from sessionDetailViewModel after this call is the one passed to
                    // the next screen.
                    ContentProviderManager.getInstance(activity).saveSessionDetail(sessionDetailViewModel);

                    sessionDetailViewModel.endTime.get().longValue();
                    DradatroTrackingHelper.getInstance().trackSessionSaved();

                    // On a phone, the detail screen of the new session opens. On a tablet, the
                    // sharing screen opens only when the user settings hold an id above 0.
                    // Otherwise a not-logged-in toast is shown.
                    if (!DradatroUtils.isTablet(activity))
                    {
                        Intent historyViewIntent = new Intent(activity, HistoryDetailActivity.class);
                        historyViewIntent.putExtra("historyDetailInternalSessionId", sessionDetailViewModel.Id.get().intValue());
                        activity.startActivity(historyViewIntent);
                    }
                    else
                    {
                        if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() > 0)
                        {
                            Intent shareIntent = new Intent(activity, SocialSharingActivity.class);
                            shareIntent.putExtra("socialSharingSessionId", sessionDetailViewModel.Id.get().intValue());
                            shareIntent.putExtra("socialSharingUploadType", 3);
                            activity.startActivity(shareIntent);
                        }
                        else
                        {
                            Toast.makeText(activity, R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs in every branch, so the form always closes after a successful save,
                    // including when only the toast was shown.
                    activity.finish();
                    ElnetecUtils.leaveAction("SportSession.Manual.Created");
                }
            }
        };

        // Each constructor argument is the value stored when that button is chosen. The five
        // feelings buttons store 1, 5, 2, 3 and 4, in that order.
        feelingsChanged1 = new FeelingsCommand(1);
        feelingsChanged2 = new FeelingsCommand(5);
        feelingsChanged3 = new FeelingsCommand(2);
        feelingsChanged4 = new FeelingsCommand(3);
        feelingsChanged5 = new FeelingsCommand(4);

        // The five surface buttons store 1, 3, 2, 5 and 4, in that order.
        surfaceChanged1 = new SurfaceCommand(1);
        surfaceChanged2 = new SurfaceCommand(3);
        surfaceChanged3 = new SurfaceCommand(2);
        surfaceChanged4 = new SurfaceCommand(5);
        surfaceChanged5 = new SurfaceCommand(4);

        // The five weather buttons store 1 to 5 in order.
        weatherChanged1 = new WeatherCommand(1);
        weatherChanged2 = new WeatherCommand(2);
        weatherChanged3 = new WeatherCommand(3);
        weatherChanged4 = new WeatherCommand(4);
        weatherChanged5 = new WeatherCommand(5);
    }

    /**
     * Toggles one feelings choice. The view must be a RadioButton whose parent is a RadioGroup, or
     * the casts fail. For example, with feeling at 2, tapping the button that stores 2 clears the
     * group and sets 0. Tapping any other button checks it and stores its value.
     */
    private class FeelingsCommand extends Command
    {

        /**
         * The value this button writes to feeling. It is compared with the current value to decide
         * between selecting and clearing.
         */
        private final int mFeelingsId;

        public FeelingsCommand(int feelingsId)
        {
            mFeelingsId = feelingsId;
        }

        @Override
        public void Invoke(View view, Object... args)
        {
            // Tapping the already chosen button clears the selection, so the group can return to
            // having no choice.
            if (feeling.get() == mFeelingsId)
            {
                ((RadioGroup)((RadioButton)view).getParent()).clearCheck();
                feeling.set(0);
            }
            else
            {
                ((RadioGroup)((RadioButton)view).getParent()).check(view.getId());
                feeling.set(mFeelingsId);
            }
        }
    };

    /**
     * Same toggle as FeelingsCommand, applied to surface with the same RadioButton-in-RadioGroup
     * requirement.
     */
    private class SurfaceCommand extends Command
    {

        private final int mSurfaceId;

        public SurfaceCommand(int surfaceId)
        {
            mSurfaceId = surfaceId;
        }

        @Override
        public void Invoke(View view, Object... args)
        {
            if (surface.get() == mSurfaceId)
            {
                ((RadioGroup)((RadioButton)view).getParent()).clearCheck();
                surface.set(0);
            }
            else
            {
                ((RadioGroup)((RadioButton)view).getParent()).check(view.getId());
                surface.set(mSurfaceId);
            }
        }
    };

    /**
     * Same toggle as FeelingsCommand, applied to weather.
     */
    private class WeatherCommand extends Command
    {

        private final int mWeatherId;

        public WeatherCommand(int weatherId)
        {
            mWeatherId = weatherId;
        }

        @Override
        public void Invoke(View view, Object... args)
        {
            if (weather.get() == mWeatherId)
            {
                ((RadioGroup)((RadioButton)view).getParent()).clearCheck();
                weather.set(0);
            }
            else
            {
                ((RadioGroup)((RadioButton)view).getParent()).check(view.getId());
                weather.set(mWeatherId);
            }
        }
    };

    /**
     * Calories from the average speed, duration, weight, sport type and gender. Without a
     * logged-in user it uses a male profile of 75 kg. Any exception while reading the settings or
     * computing is logged and gives 0, so the value is never left failing.
     */
    public int calculateCalories()
    {
        try
        {
            boolean isMale = true;
            float weight = 75.0f;
            boolean userLoggedIn = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
            User userSettings = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
            if (userLoggedIn) {
                // Only a gender of "m" in either case counts as male. Any other value counts as
                // not male.
                isMale = userSettings.gender.get().equalsIgnoreCase("m");
                weight = userSettings.weight.get();
            }
            // Uses the derived avgSpeed rather than the raw distance, so the calories follow the
            // same whole-metre speed.
            return ComputationUtil.calculateCalories(avgSpeed.get(), duration.get(), weight, sportType.get(), isMale);
        }
        catch (Exception e)
        {
            Log.error("dradatro", "ManualSessionViewModel::initFields, calories::calculateValues " + e.toString());
            return 0;
        }
    }

    /**
     * Builds a start-time dialog around a DateAndTimePicker. Only OK writes the picked time into
     * startTime, and cancel leaves it unchanged. Future times are not rejected here, only later in
     * save.
     */
    public AlertDialog createManualSessionStartTimeDialog(Context context)
    {
        final DateAndTimePicker picker = new DateAndTimePicker(context,
                null,
                1);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setNegativeButton(android.R.string.cancel, null);
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startTime.set(picker.getStartTime());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        // Sets the picker as the dialog body with no spacing around it.
        alertDialog.setView(picker, 0, 0, 0, 0);
        alertDialog.setTitle(R.string.set_start_time);
        return alertDialog;
    }

    /**
     * Builds a note dialog whose text field starts with the current note. Only OK copies the
     * edited text back into note, and cancel discards the edit.
     */
    public AlertDialog createManualSessionNoteDialog(Context context)
    {
        final EditText text = new EditText(context);
        text.setText(this.note.get());

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setNegativeButton(android.R.string.cancel, null);
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ManualSessionViewModel.this.note.set(text.getText().toString());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setView(text, 0, 0, 0, 0);
        alertDialog.setTitle(R.string.note);

        // When the text field gains focus, the dialog window is switched so the soft keyboard is
        // kept visible.
        text.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(this, alertDialog));
        return alertDialog;
    }

    /**
     * Message shown when save finds the duration outside one minute to 24 hours. It carries only
     * fixed strings and no values.
     */
    final void showDurationDialog()
    {
        DradatroDialogs.showDialog(activity,
                DradatroDialogs.createMessageDialog(activity,
                        R.string.add_manual_session,
                        R.string.manualsession_max_duration,
                        R.string.ok));
    }

    /**
     * Tells the user the distance limit in their unit: 500 kilometres when metric is true, 310
     * miles otherwise. This matches the 500000 m limit in save, since 500 km is about 310.7 miles.
     */
    final void showDistanceDialog()
    {
        String distance;
        if (metric.get())
        {
            String maxDistance = (500) + " " + activity.getString(R.string.kilometers);
            distance = activity.getString(R.string.manualsession_max_distance, maxDistance);
        }
        else
        {
            String maxDistance = (310) + " " + activity.getString(R.string.miles);
            distance = activity.getString(R.string.manualsession_max_distance, maxDistance);
        }

        DradatroDialogs.showDialog(activity,
                DradatroDialogs.createMessageDialogFromStrings(activity,
                        activity.getString(R.string.add_manual_session),
                        distance, activity.getString(R.string.ok)));
    }

    final void showStartTimeDialog()
    {
        DradatroDialogs.showDialog(activity,
                DradatroDialogs.createMessageDialog(activity, R.string.add_manual_session, R.string.error_manualsession_invalid_start_time, R.string.ok));
    }

    final void showCaloriesDialog()
    {
        // 10000 is put into the message, the same upper limit that save checks.
        String maxCalories = activity.getString(R.string.error_manualsession_invalid_calories, 10000);
        DradatroDialogs.showDialog(activity,
                DradatroDialogs.createMessageDialogFromStrings(activity,
                        activity.getString(R.string.add_manual_session),
                        maxCalories, activity.getString(R.string.ok)));
    }

    /**
     * Message shown when the average heart rate exceeds the maximum.
     */
    final void showAvgMaxHrDialog()
    {
        DradatroDialogs.showDialog(activity, DradatroDialogs.createMessageDialog(activity, R.string.add_manual_session, R.string.heart_rate_error_avg_max, R.string.ok));
    }

    /**
     * Gives the label of the sport type id in args[0], using the application context from
     * ViewModel.getInstance().
     */
    static class SportTypeLabelObservable extends DependentObservable<String> {
        final ManualSessionViewModel viewModel;

        SportTypeLabelObservable(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
            super(type, dependents);
            this.viewModel = viewModel;
        }

        @Override
        public String calculateValue(Object... args) throws Exception {
            return SportType.getSportTypeLabel(ViewModel.getInstance().getApplicationContext(), ((Integer) args[0]).intValue());
        }
    }

    /**
     * Gives false for the sport type ids listed below. It gives true for any other id, and also
     * when it does not receive exactly one argument.
     */
    static class IrrelevantFieldsVisibleObservable extends DependentObservable<Boolean> {
        final ManualSessionViewModel viewModel;

        IrrelevantFieldsVisibleObservable(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
            super(type, dependents);
            this.viewModel = viewModel;
        }

        @Override
        public Boolean calculateValue(Object... args) throws Exception {
            boolean result = true;
            if (args != null && args.length == 1) {
                switch (((Integer) args[0]).intValue()) {
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 31:
                    case 34:
                    case 35:
                    case 45:
                    case 51:
                    case 52:
                    case 58:
                    case 59:
                        result = false;
                        break;
                }
            }
            return Boolean.valueOf(result);
        }
    }

    /**
     * Ignores its args and delegates to calculateCalories, which reads the model's observables
     * directly. The dependents passed in are only what ties it to duration, distance and sport
     * type.
     */
    static class CaloriesObservable extends DependentObservable<Integer> {
        final ManualSessionViewModel viewModel;

        CaloriesObservable(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
            super(type, dependents);
            this.viewModel = viewModel;
        }

        @Override
        public Integer calculateValue(Object... args) throws Exception {
            return this.viewModel.calculateCalories();
        }
    }

    /**
     * args[1], the distance, is cut to whole metres before use, so 1234.7 is used as 1234. args[0]
     * is the duration, and the sport type dependent is not read.
     */
    static class AvgSpeedObservable extends DependentObservable<Float> {
        final ManualSessionViewModel viewModel;

        AvgSpeedObservable(ManualSessionViewModel viewModel, Class type, IObservable... dependents) {
            super(type, dependents);
            this.viewModel = viewModel;
        }

        @Override
        public Float calculateValue(Object... args) throws Exception {
            return ComputationUtil.getSpeedKmh((float) ((Float) args[1]).intValue(), ((Long) args[0]).longValue());
        }
    }

    /**
     * Opens the list of all sport types. The choice comes back through SportTypeSelectedListener.
     */
    static class ChangeSportTypeCommand extends Command {
        final ManualSessionViewModel viewModel;

        ChangeSportTypeCommand(ManualSessionViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void Invoke(View view, Object... args) {
            SportTypeViewModel.getAllSportTypesDialog(this.viewModel.activity, null, new SportTypeSelectedListener(this), 2).show();
        }
    }

    /**
     * Closes the list, then stores the chosen id in sportType. The label, field visibility, speed
     * and calories depend on that field.
     */
    static class SportTypeSelectedListener implements SportTypeViewModel.SelectedSportTypeListener {
        final ChangeSportTypeCommand parent;

        SportTypeSelectedListener(ChangeSportTypeCommand parent) {
            this.parent = parent;
        }

        @Override
        public void onItemSelected(DialogInterface dialog, SportTypeViewModel.SportTypeWrapper item) {
            dialog.dismiss();
            this.parent.viewModel.sportType.set(Integer.valueOf(item.getSportTypeId()));
        }
    }

    /**
     * Splits the distance in metres into the whole and fractional parts the distance picker takes.
     */
    static class ChangeDistanceCommand extends Command {
        final ManualSessionViewModel viewModel;

        ChangeDistanceCommand(ManualSessionViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void Invoke(View view, Object... args) {
            int units;
            int fraction;
            float value = this.viewModel.distance.get().floatValue();
            // The unit is chosen by the settings' isMetric(), not by the metric field.
            if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
                units = (int) (value / 1000.0f);
                // In metric, the parts are whole kilometres and the remaining metres. For example,
                // 12345 m gives 12 and 345.
                fraction = (int) (value % 1000.0f);
            } else {
                // meters to miles
                double miles = DradatroUtils.roundToTwoDecimals(value * 0.000621371192, 2, 6);
                units = (int) miles;
                // In imperial, the parts are whole miles and hundredths of a mile. For example, if
                // the rounded value is 1.50, the parts are 1 and 50.
                fraction = (int) Math.round((miles - units) * 100.0);
            }
            // The picker answers through DistanceResultReceiver, which writes into distance.
            DistancePickerDialogFragment.newInstance(new DistanceResultReceiver(this, this.viewModel.resultReceiverHandler), units, fraction).show(this.viewModel.activity.getSupportFragmentManager(), "distanceDialog");
        }
    }

    /**
     * Copies the float under the key distance unchanged into the model's distance. A bundle
     * without that key changes nothing.
     */
    static class DistanceResultReceiver extends ResultReceiver {
        final ChangeDistanceCommand parent;

        DistanceResultReceiver(ChangeDistanceCommand parent, Handler handler) {
            super(handler);
            this.parent = parent;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null && resultData.containsKey("distance")) {
                this.parent.viewModel.distance.set(resultData.getFloat("distance"));
            }
        }
    }

    /**
     * Splits the duration in milliseconds into hours, minutes and seconds for the picker.
     */
    static class ChangeDurationCommand extends Command {
        final ManualSessionViewModel viewModel;

        ChangeDurationCommand(ManualSessionViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void Invoke(View view, Object... args) {
            long value = this.viewModel.duration.get().longValue();
            // For example, 5430000 ms gives 1 hour and a remainder of 1830000. That remainder
            // gives 30 minutes, and its 30000 ms leftover gives 30 seconds.
            int hours = (int) (value / 3600000L);
            long remainder = value % 3600000L;
            int minutes = (int) (remainder / 60000L);
            int seconds = (int) (remainder % 60000L / 1000L);
            SessionDurationPickerDialogFragment.newInstance(new DurationResultReceiver(this, this.viewModel.resultReceiverHandler), hours, minutes, seconds).show(this.viewModel.activity.getSupportFragmentManager(), "durationDialog");
        }
    }

    /**
     * Copies the long under the key duration into the model's duration. A bundle without that key
     * changes nothing.
     */
    static class DurationResultReceiver extends ResultReceiver {
        final ChangeDurationCommand parent;

        DurationResultReceiver(ChangeDurationCommand parent, Handler handler) {
            super(handler);
            this.parent = parent;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null && resultData.containsKey("duration")) {
                this.parent.viewModel.duration.set(resultData.getLong("duration"));
            }
        }
    }

    /**
     * Shows a new start-time dialog on each tap, built on the attached activity.
     */
    static class ChangeStartTimeCommand extends Command {
        final ManualSessionViewModel viewModel;

        ChangeStartTimeCommand(ManualSessionViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void Invoke(View view, Object... args) {
            this.viewModel.createManualSessionStartTimeDialog(this.viewModel.activity).show();
        }
    }

    /**
     * Keeps the soft keyboard visible for the note dialog once its text field gains focus. Losing
     * focus does nothing.
     */
    static class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener {
        final ManualSessionViewModel viewModel;
        final AlertDialog dialog;

        ShowKeyboardOnFocusListener(ManualSessionViewModel viewModel, AlertDialog alertDialog) {
            this.viewModel = viewModel;
            this.dialog = alertDialog;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }
}
