/*
 * Builds and refreshes the ongoing notification for the running session, with tap-to-open,
 * pause/resume and stop actions. The constructor creates a single builder and a single
 * pause/resume action, which are reused for the object's whole lifetime. Each getNotification call
 * first refreshes the text and the action from the current session state held by the
 * CurrentSessionModel singleton, then builds. refresh and getNotification are synchronized, so the
 * shared builder and action are never changed by two threads at once.
 */
package com.dradatro.android.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.receiver.SessionNotificationReceiver;

public class SessionNotification {
    private final Context context;
    private final NotificationCompat.Builder builder;
    private final String appName;

    private NotificationCompat.Action pauseResumeAction;

    private CurrentSessionModel sessionManager;

    public SessionNotification(Context context) {
        //make sure we're working with an application context
        this.context = context.getApplicationContext();

        this.appName = ApplicationStatus.getInstance().getProjectConfiguration().getAppname(context);

        sessionManager = CurrentSessionModel.getInstance();

        // Must come last: createBuilder reads both sessionManager and appName.
        builder = createBuilder();
    }

    public synchronized Notification getNotification() {
        refresh();

        return builder.build();
    }

    public synchronized void refresh() {
        updateContentText();

        updateActions();
    }

    private void updateContentText() {
        // The text combines the sport label, the app name and the formatted session duration
        // through the notification_session_text format.
        int sportType = sessionManager.sportType.get();
        String sportTypeLabel = SportTypes.getSportTypeLabel(context, sportType);


        String sportTypeInfo = String.format(
                context.getString(R.string.notification_session_text),
                sportTypeLabel,
                appName,
                WorkoutUiHelper.formatDuration(sessionManager.duration.get()));

        //don't add distance information for sports without distance measurement
        if (!SportTypes.isExcluded(sportType)) {
            //add distance
            sportTypeInfo += "\n" + context.getString(R.string.distance) + ": ";
            sportTypeInfo += WorkoutUiHelper.formatDistanceWithUnit(sessionManager.distance.get(), context);
        }

        builder.setContentText(sportTypeInfo);
        // The big-text style carries the same text so that its second line is visible when the
        // notification is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(sportTypeInfo));
    }

    /**
     * The action object added to the builder in createBuilder is changed in place, so the next
     * build shows play/resume while paused and pause otherwise.
     */
    private void updateActions() {
        if (CurrentSessionModel.getInstance().isPaused()) {
            pauseResumeAction.icon = R.drawable.ic_play_white;
            pauseResumeAction.title = context.getString(R.string.resume);
        } else {
            pauseResumeAction.icon = R.drawable.ic_pause_white;
            pauseResumeAction.title = context.getString(R.string.pause);
        }
    }

    private NotificationCompat.Builder createBuilder() {
        // older platforms use the generic status bar icon instead of the sport type icon
        int sportIcon = WorkoutUiHelper.getSportTypeIcon(sessionManager.sportType.get(), context);
        int icon = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_notification : sportIcon;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(context.getResources().getColor(R.color.primary));
        // Local only keeps the notification from being bridged to connected devices, and maximum
        // priority keeps it high in the shade.
        builder.setLocalOnly(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(icon);
        builder.setContentTitle(appName);

        Intent resultIntent = new Intent(context, NavigatorActivity.class);
        // Tapping reuses an existing NavigatorActivity at the top of the task instead of stacking
        // a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        PendingIntent contentIntent =
                PendingIntent.getActivity(
                        context,
                        4567,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(contentIntent);

        Intent swipeAndPauseIntent = new Intent(context, SessionNotificationReceiver.class);
        swipeAndPauseIntent.setAction("SessionNotificationReceiver.PAUSE_RESUME");
        // Each PendingIntent uses its own request code; FLAG_UPDATE_CURRENT updates an existing
        // matching intent instead of creating a second one.
        PendingIntent pauseResumePendingIntent = PendingIntent.getBroadcast(context, 4568, swipeAndPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Created with a zero icon and a null title; updateActions fills both in on every refresh,
        // before any build.
        pauseResumeAction = new NotificationCompat.Action(
                0,
        /*icon and title are set when the notification is updated*/
                null,
                pauseResumePendingIntent
        );
        builder.addAction(pauseResumeAction);

        Intent swipeAndStopIntent = new Intent(context, SessionNotificationReceiver.class);
        swipeAndStopIntent.setAction("SessionNotificationReceiver.STOP");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 4569, swipeAndStopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The receiver tells the stop broadcast apart from pause/resume by its action string.
        builder.addAction(R.drawable.ic_action_stop, context.getString(R.string.stop), stopPendingIntent);

        return builder;
    }
}
