/*
 * Handles fitness view intents. A caller checks the action with isFitViewIntent, then
 * handleFitIntent turns the Session in the intent into a stored session summary and posts it on
 * the default EventBus as a SessionSummaryEvent. Logged-out users are sent to StartActivity
 * instead. When there is no session, the identifier is not numeric or no summary is found, the
 * activity is finished and nothing is posted.
 */
package com.dradatro.android.util.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.data.Session;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;

public class FitIntentHandler {

    public static boolean isFitViewIntent(Intent intent) {
        return "vnd.google.fitness.VIEW".equals(intent.getAction());
    }

    public static void handleFitIntent(Activity activity, Intent intent) {
        // Logged-out users are sent to StartActivity and this activity is finished; the lookup
        // below does not run for them.
        if (redirectToStartIfLoggedOut(activity)) {
            return;
        }

        Session session = Session.extract(intent);
        if (session != null) {
            SessionSummary summary = null;
            try {
                // The Session identifier is parsed as a long for the lookup. Only a non-null
                // result of 0 or more is used to fetch the summary.
                Integer sessionId = ContentProviderDataManager.getInstance(activity).getWorkoutTypeById(Long.parseLong(session.getIdentifier()));
                if (sessionId != null && sessionId.intValue() > -1) {
                    summary = ContentProviderDataManager.getInstance(activity).getSessionSummary(sessionId.intValue());
                }
            } catch (NumberFormatException e) {
                // After this, summary stays null, so the check below also reaches finishIfAlive.
                // Its isFinishing guard keeps finish from running twice.
                finishIfAlive(activity);
            }

            if (summary != null) {
                SessionSummaryEvent event = new SessionSummaryEvent();
                event.summary = summary;
                EventBus.getDefault().post(event);
            } else{
                finishIfAlive(activity);
            }
        } else{
            finishIfAlive(activity);
        }
    }

    private static void finishIfAlive(Activity activity){
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Returns true when the user is logged out and was sent to StartActivity.
     */
    private static boolean redirectToStartIfLoggedOut(Context context) {
        if (!UserSettings2.getInstance().isLoggedIn()) {
            Intent startIntent = new Intent(context, StartActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(startIntent);
            RemoteControlManager.getInstance().setScreenState(ScreenState.SPLASH_SCREEN);
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    public static class SessionSummaryEvent {
        public SessionSummary summary;
    }

}
