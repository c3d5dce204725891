/*
 * Goal helpers shared by the goal screens: recalculating progress and stamping the achievement
 * time, pulling error codes out of a failed sync, sharing a rendered goal image and opening the
 * goal reached screen. updateGoalProgress changes the passed goal in place and leaves saving it to
 * the caller. shareGoalReached works asynchronously through a render callback.
 */
package com.dradatro.android.modules.goal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationError;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;

import com.dradatro.android.activities.GoalReachedSuccessActivity;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.view.BaseRenderView;
import com.dradatro.android.events.ui.GoalReachedEvent;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.ui.GoalShareView;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.constants.ApiEndpoints;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

public class GoalUtil {

    public static void updateGoalProgress(Goal goal, GoalInteractor interactor) {
        // Deleted goals are left untouched.
        if (goal.deleted) {
            return;
        }
        // The synchronous calculateProgress gets no previous progress, so the result is worked out
        // from scratch.
        GoalProgress goalProgress = interactor.calculateProgress(goal, null);
        long timeMs = System.currentTimeMillis();
        // updatedAtLocal moves only when the achieved value changed, so a repeat call with no new
        // data leaves the goal as it was.
        if (goal.progress != goalProgress.achievedValue) {
            goal.progress = goalProgress.achievedValue;
            goal.updatedAtLocal = timeMs;
        }
        int p = goal.calculateGoalStatus();
        // The null check on achievedAt means the stamp and the event happen once; clearing
        // achievedAt, as restartGoal does, allows them again.
        if (p >= 100 && goal.achievedAt == null) {
            TimeZone timeZone = new GregorianCalendar().getTimeZone();
            // Offset includes daylight saving time when it is in effect.
            long offset = timeZone.getOffset(timeMs);
            goal.achievedAt = (timeMs);
            goal.achievedAtTimezoneOffset = offset;
            goal.updatedAtLocal = timeMs;
            // Posted sticky, so a subscriber that registers later still receives the last
            // GoalReachedEvent.
            EventBus.getDefault().postSticky(new GoalReachedEvent(goal));
        }
    }

    /**
     * Returns an empty list unless the body is a CommunicationStructureWithErrors; an exception
     * while reading its errors is logged and also yields no codes.
     */
    public static List<String> getSyncErrorCodes(RetrofitError error) {
        List<CommunicationError> errors = new ArrayList<>();
        Object body = error.getBody();
        if (body != null) {
            try {
                if (body instanceof CommunicationStructureWithErrors) {
                    errors = ((CommunicationStructureWithErrors) body).getErrors();
                }
            } catch (Exception e) {
                CrashReporter.logException("Sync.Goal.Error", e);
            }
        }
        List<String> errorCodes = new ArrayList<>();
        for (CommunicationError currentError : errors) {
            errorCodes.add(currentError.getCode());
        }
        return errorCodes;
    }

    public static void shareGoalReached(final Activity activity, final Goal goal, final boolean finishOnSuccess) {
        GoalShareView goalShareView = new GoalShareView(activity, goal);
        // The share image is rendered at 1200 by 630 pixels, and sharing starts only in the
        // success callback.
        goalShareView.renderToBitmap(
                1200,
                630,
                new BaseRenderView.UriCallback() {
            @Override
            public void onSuccess(Uri bitmapUri) {
                // Rendering finishes later, so an activity that is already finishing starts no
                // share screens.
                if (activity.isFinishing()) {
                    return;
                }
                SharingData sharingData =
                        new SharingData("", new ApiEndpoints(null), false);
                SharingOptions sharingOptions = new SharingOptions();
                sharingOptions.setImageUri(bitmapUri.toString(), false);
                sharingOptions.imageShare = true;
                UserSettings2 userSettings = UserSettings2.getInstance();
                // Logged-out users share with an empty name; trim removes the space when one part
                // is empty, so first name "Ann" and an empty last name give "Ann".
                sharingOptions.userName = userSettings.isUserLoggedIn() ? (userSettings.firstName.get() + " " + userSettings.lastName.get()).trim() : "";
                // The same sharing data and options go both to the service and, as extras, to
                // SharingActivity.
                Intent sharingServiceIntent = SharingService.createIntentWithOptions(activity, sharingData, sharingOptions);
                activity.startService(sharingServiceIntent);
                Intent sharingActivityIntent = new Intent(activity, SharingActivity.class);
                sharingActivityIntent.putExtra("sharingInfo", sharingData);
                sharingActivityIntent.putExtra("sharingOptions", sharingOptions);
                activity.startActivity(sharingActivityIntent);

                // The activity finishes only after both intents have been started.
                if (finishOnSuccess) {
                    activity.finish();
                }
            }
        });
    }

    public static void openGoalReachedScreen(Activity activity, Goal goal) {
        Intent intent = new Intent(activity, GoalReachedSuccessActivity.class);
        intent.putExtra("goal", goal);
        activity.startActivity(intent);
    }

}
