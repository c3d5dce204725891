/*
 * Lets the user turn a training-plan reminder on or off and pick its time of day, then saves that
 * choice and schedules a notification when the screen stops. onCreateView reads the plan's stored
 * reminderTime, where -1 means off, into the switch and the time label. The time dialog and the
 * switch change only in-memory state and styling. onStop calls saveAndFinish, which always cancels
 * the plan's pending notification first; if the switch is on, it then stores the time and
 * schedules the next reminder through the static helper, which can also be called from outside
 * this fragment.
 */
package com.dradatro.android.fragments.bolt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dradatro.android.activities.IntentStarterActivity;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.notification.NotificationScheduler;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingDay;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.TrainingplanNotificationReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainingPlanReminderFragment extends BaseFragment {

    /**
     * Added to the plan id to form the notification id, so each plan has its own id; plan 12 gives
     * 5535. Cancelling and scheduling must use the same sum and tag.
     */
    private static final int NOTIFICATION_ID_BASE = 5523;

    /**
     * Seven hours in milliseconds (25,200,000), which is 07:00 as an offset from midnight. It is
     * used when the plan has no reminder yet.
     */
    private static final int DEFAULT_TIME = 1000 * 60 * 60 * 7;

    public static final String TRAINING_DAY_REMINDER_FOR_ID = "TRAINING_DAY_REMINDER_FOR_ID";

    public static final String EXTRA_TRAINING_PLAN_REFERENCE_ID = "referenceId";
    public static final String EXTRA_TRAINING_TIME_OF_DAY = "timeOfDay";

    @Bind(R.id.fragment_training_plan_reminder_switch) Switch onOffSwitch;
    @Bind(R.id.fragment_training_plan_reminder_time) ViewGroup timeGroup;
    @Bind(R.id.fragment_training_plan_reminder_time_text_value) TextView tvTimeValue;
    @Bind(R.id.fragment_training_plan_reminder_time_text_title) TextView tvTimeTitle;

    private int trainingPlanReferenceId;

    /**
     * Reminder time in milliseconds after midnight. The same unit is stored on the plan and added
     * to a day's scheduled timestamp.
     */
    private int time;

    private View root;

    /**
     * Cancels by the same tag and id that scheduling uses, so it removes the plan's single pending
     * reminder without looking at the plan's days.
     */
    public static void cancelAllRemindersForTrainingPlan(final Context context, final int trainingPlanId) {
        NotificationScheduler.cancelNotification(
                context,
                TRAINING_DAY_REMINDER_FOR_ID + trainingPlanId,
                NOTIFICATION_ID_BASE + trainingPlanId,
                TrainingplanNotificationReceiver.class);
    }

    /**
     * Schedules at most one notification. It walks the plan's days in the order the manager
     * returns them and stops at the first REMAINING day whose trigger time is still in the future,
     * so later days are not scheduled by this call. If no day qualifies, nothing is scheduled.
     */
    public static void scheduleReminderNotificationsForTrainingPlan(final Context context, final int trainingPlanId,
                                                                    final int timeOfDay) {

        final TrainingPlanManager manager = TrainingPlanManager.getInstance(context);
        final List<TrainingDay> trainingDays = manager.getDaysForPlan(trainingPlanId);

        final Bundle data = new Bundle();
        data.putInt("trainingPlanId", trainingPlanId);
        // Both keys carry the same plan id. The chosen time of day is passed along in the same
        // bundle to the activity the notification starts.
        data.putInt(TrainingPlanReminderFragment.EXTRA_TRAINING_PLAN_REFERENCE_ID, trainingPlanId);
        data.putInt(TrainingPlanReminderFragment.EXTRA_TRAINING_TIME_OF_DAY, timeOfDay);

        long now = System.currentTimeMillis();
        for (final TrainingDay trainingDay : trainingDays) {
            // The trigger is the day's scheduled timestamp plus the offset. If a day's timestamp
            // is local midnight and timeOfDay is 25,200,000, the reminder fires at 07:00 that day.
            long triggerTime = trainingDay.getScheduledAt().getTime() + timeOfDay;
            if (triggerTime > now && trainingDay.getStatus() == TrainingDay.Status.REMAINING) {

                NotificationScheduler scheduler = new NotificationScheduler(context);
                scheduler.setNotificationFromResources(R.string.dradatro, R.string.training_plan_reminder_notification_text,
                        R.drawable.ic_training_plan_reminder_notification,
                        IntentStarterActivity.class,
                        data,
                        TRAINING_DAY_REMINDER_FOR_ID + trainingPlanId,
                        TrainingplanNotificationReceiver.class);
                scheduler.setVibrate(true);
                scheduler.setPlaySound(true);
                scheduler.scheduleNotification(triggerTime, NOTIFICATION_ID_BASE + trainingPlanId);

                // Returning here keeps at most one alarm per plan, which matches the single tag
                // and id used by cancelAllRemindersForTrainingPlan.
                return;

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.training_plan_reminder_header));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_training_plan_reminder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_training_plan_reminder, container, false);
        ButterKnife.bind(this, root);

        // The plan id comes only from the fragment arguments, and the plan is looked up again
        // every time the view is created.
        trainingPlanReferenceId = getArguments().getInt(EXTRA_TRAINING_PLAN_REFERENCE_ID);

        TrainingPlanManager manager = TrainingPlanManager.getInstance(getActivity());
        TrainingPlan plan = manager.getPlan(this.trainingPlanReferenceId);

        // A reminderTime of -1 marks the reminder as disabled. In that case the switch starts off
        // and time is preset to DEFAULT_TIME, so turning the switch on without picking a time
        // saves 07:00.
        boolean isEnabled = plan.reminderTime != -1;
        if (isEnabled) {
            time = plan.reminderTime;
            onOffSwitch.setChecked(true);

            timeGroup.setEnabled(true);
            tvTimeTitle.setTextColor(getResources().getColor(R.color.text_color_primary_enabled));
            tvTimeValue.setTextColor(getResources().getColor(R.color.text_color_primary_enabled));
        } else {
            time = DEFAULT_TIME;
            onOffSwitch.setChecked(false);

            timeGroup.setEnabled(false);
            tvTimeTitle.setTextColor(getResources().getColor(R.color.text_color_primary_disabled));
            tvTimeValue.setTextColor(getResources().getColor(R.color.text_color_primary_disabled));
        }

        setTextViewToTime(time);

        return root;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_training_plan_reminder_time)
    public void changeStartTime() {
        createManualSessionStartTimeDialog(getActivity()).show();
    }

    /**
     * Builds the dialog but does not show it. The time picker is preset from time; OK writes the
     * picked hour and minute back into time and the label, and Cancel leaves time unchanged.
     * Nothing is saved until onStop.
     */
    private AlertDialog createManualSessionStartTimeDialog(final Context context) {
        final TimePicker timeView = new TimePicker(context);
        timeView.setIs24HourView(DateFormat.is24HourFormat(context));

        // Splits the millisecond offset into hour and minute. For 27,000,000, the hour is
        // 27,000,000 / 3,600,000 = 7 and the minute is 1,800,000 / 60,000 = 30.
        timeView.setCurrentHour(time / (1000 * 60 * 60));
        timeView.setCurrentMinute((time % (1000 * 60 * 60)) / (1000 * 60));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Seconds are dropped, so a value set through the dialog is always a whole number
                // of minutes.
                time = timeView.getCurrentHour() * 1000 * 60 * 60 + timeView.getCurrentMinute() * 1000 * 60;
                setTextViewToTime(time);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setView(timeView, 0, 0, 0, 0);
        dialog.setTitle(R.string.training_plan_reminder_time_chooser_title);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Shows the offset as a clock time by adding it to today's midnight and formatting it with the
     * device's 12- or 24-hour setting. For example, 25,200,000 appears as 07:00 or 7:00 AM.
     */
    private void setTextViewToTime(int time) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        tvTimeValue.setText(DateFormat.getTimeFormat(getActivity()).format(new Date(midnight.getTimeInMillis() + time)));
    }

    /**
     * Only restyles the time row. The switch state itself is read again in saveAndFinish.
     */
    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.fragment_training_plan_reminder_switch)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        timeGroup.setEnabled(isChecked);
        tvTimeTitle.setTextColor(getResources()
                .getColor(isChecked ? R.color.text_color_primary_enabled : R.color.text_color_primary_disabled));
        tvTimeValue.setTextColor(getResources()
                .getColor(isChecked ? R.color.text_color_primary_enabled : R.color.text_color_primary_disabled));

    }

    /**
     * Saving runs on every stop, not only when Done is tapped, so leaving the screen by any route
     * commits the current switch and time.
     */
    @Override
    public void onStop() {
        saveAndFinish();
        super.onStop();
    }

    private void saveAndFinish() {

        // Cancelling first means that turning the switch off or changing the time never leaves the
        // earlier alarm in place.
        cancelAllRemindersForTrainingPlan(getActivity(), trainingPlanReferenceId);

        if (onOffSwitch.isChecked()) {
            // Stores the chosen offset on the plan before scheduling. The off branch stores -1,
            // which onCreateView reads as disabled.
            TrainingPlanManager.getInstance(getActivity()).setPlanReminderTime(trainingPlanReferenceId, time);

            scheduleReminderNotificationsForTrainingPlan(getActivity(), trainingPlanReferenceId, time);
        } else {
            TrainingPlanManager.getInstance(getActivity()).setPlanReminderTime(trainingPlanReferenceId, -1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }
}
