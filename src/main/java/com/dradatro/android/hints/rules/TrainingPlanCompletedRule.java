/*
 * Congratulates the user after a training-plan session and offers to share it. evaluateInternally
 * accepts a session summary whose workout type maps to TrainingPlan and whose session id is not
 * -1. onSatisfied reads the local session id, remote day id and remote plan id stored in the
 * summary's three workout data fields. Through TrainingPlanManager it looks up the plan, the
 * server day and the day's position in the plan, then shows a BeautifulDialog with the plan image
 * and day number. The share button starts a sharing service and the sharing screen, and dismissal
 * completes the queue task with true.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingDay;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.fragments.bolt.BeautifulDialog;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sharing.TrainingPlanSessionShare;

public class TrainingPlanCompletedRule extends TriggerCondition {

    private final TrainingPlanManager trainingPlanProvider;
    private final Activity activity;
    private final SessionSummary sessionSummary;

    public TrainingPlanCompletedRule(Fragment fragment, SessionSummary sessionSummary) {
        // The activity is captured once here and used for every later call, including the manager
        // lookup below.
        this.activity = fragment.getActivity();
        this.sessionSummary = sessionSummary;
        this.trainingPlanProvider = TrainingPlanManager.getInstance(activity);
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        // check if the last session was a training plan session
        boolean showDialog = WorkoutType.Type.TrainingPlan == WorkoutType.Type.getType(sessionSummary.getWorkoutType());

        // check if the session has an id set
        showDialog = showDialog && sessionSummary.getSessionId() != -1;

        // True only for a training-plan workout type with a session id other than -1.
        return showDialog;
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion) {
        // workoutData1 is narrowed to int and kept final, because the share click listener reads
        // it later.
        final int lastSessionLocalId = (int) sessionSummary.getWorkoutData1();
        int lastSessionRemoteDayId = sessionSummary.getWorkoutData2();
        int lastSessionRemotePlanId = sessionSummary.getWorkoutData3();

        // Plan and day are fetched by their remote ids. The plan's referenceId and the day's id
        // then give the day's position within the plan.
        final TrainingPlan plan = trainingPlanProvider.getPlan(lastSessionRemotePlanId);
        TrainingDay trainingDay = trainingPlanProvider.getServerDay(lastSessionRemoteDayId);

        int dayPosition = trainingPlanProvider.getDayPosition(plan.referenceId, trainingDay.getId());

        Resources resources = activity.getResources();
        // The bottom text is formatted as the you_have_completed string plus a colon, then CR LF,
        // then the plan name and, in parentheses, the day string with dayPosition. For position 3
        // the second line ends in " 3)".
        new BeautifulDialog.Builder(activity)
                .setBackgroundImageDrawable(resources.getDrawable(R.drawable.img_rate_us_dialog))
                .setForegroundImageLoaderCallback(new BeautifulDialog.ImageLoaderCallback() {
                    @Override
                    public void setDrawable(ImageView imageView) {
                        // Glide loads the plan's 150px image into the dialog's foreground view
                        // when the dialog asks for it.
                        Glide.with(activity).load(plan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX)).into(imageView);
                    }
                })
                .setTopTextValue(resources.getString(R.string.congratulations))
                .setTopTextSize(resources.getDimension(R.dimen.text_size_xxx_large))
                .setBottomTextValue(String.format("%s:\r\n%s (%s %d)", resources.getString(R.string.you_have_completed), plan.name, resources.getString(R.string.day), dayPosition))
                .setBottomTextSize(resources.getDimension(R.dimen.text_size_large))
                .setLeftButtonText(resources.getString(R.string.share))
                .setRightButtonText(resources.getString(R.string.done))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Completion waits for dismissal. Pressing share does not complete the
                        // task by itself.
                        completion.complete(true);
                    }
                })
                .setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sharing stuff
                        SharingOptions sharingOptions = new SharingOptions();
                        // The sharing options carry an empty text and the plan's 150px image, with
                        // editing switched off.
                        sharingOptions.setText("", false);
                        sharingOptions.setImageUrl(plan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX), false);
                        sharingOptions.setEditable(false);
                        // The share object pairs the local session id with the server session id
                        // and is marked as completed.
                        TrainingPlanSessionShare sessionShare = new TrainingPlanSessionShare(lastSessionLocalId, sessionSummary.getServerSessionId());
                        sessionShare.setCompleted(true);

                        Intent extendedSharingIntent = SharingService.createIntent(activity, sessionShare);
                        // The same share object goes first to SharingService and then to
                        // SharingActivity.
                        activity.startService(extendedSharingIntent);

                        Intent shareIntent = new Intent(activity, SharingActivity.class);
                        shareIntent.putExtra("sharingInfo", sessionShare);
                        shareIntent.putExtra("sharingOptions", sharingOptions);

                        activity.startActivity(shareIntent);
                    }
                })
                .build()
                .show();

        // Reports this behaviour id each time the dialog is shown.
        BehaviourReporter.report(402653184L, activity);
    }

    @Override
    public void destroy() {

    }
}
