/*
 * Builds a notification through one NotificationCompat.Builder, with a delegate chosen by API
 * level. On Jelly Bean and later, title, text and actions go straight to the builder. Older
 * versions draw them into a custom RemoteViews layout with two button slots. Callers set the
 * fields in any order and then call buildNotification, which lets the delegate attach its content
 * view before building. The small icon goes on the builder in both cases and is also copied into
 * the legacy layout.
 */
package com.dradatro.android.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dradatro.android.common.AppResources;

public class NotificationHelper {

    private interface NotificationDelegate {
        void setSmallIcon(int resourceId);

        void addAction(int icon, String title, PendingIntent intent);

        void setTitle(String title);

        void setContentIntent(PendingIntent intent);

        void setText(String text);

        void applyContent();
    }

    /**
     * Jelly Bean and later: forwards to the builder's standard fields. setSmallIcon and
     * applyContent do nothing, since the helper sets the icon itself and no custom view is
     * attached.
     */
    private class CompatNotificationImpl implements NotificationHelper.NotificationDelegate {

        @Override
        public void setSmallIcon(int resourceId) {

        }

        @Override
        public void addAction(int icon, String title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
        }

        @Override
        public void setTitle(String title) {
            builder.setContentTitle(title);
        }

        @Override
        public void setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        @Override
        public void setText(String text) {
            builder.setContentText(text);
        }

        @Override
        public void applyContent() {

        }
    }

    /**
     * Before Jelly Bean: fills the notification layout's views and makes each view visible when it
     * is set. The content intent still goes on the builder.
     */
    private class LegacyNotificationImpl implements NotificationHelper.NotificationDelegate {

        private RemoteViews views;
        /**
         * Counts every addAction call. Only the first two fill buttons; a third and later are
         * dropped.
         */
        private int buttonIndex = 0;
        private int[] buttonIds = {AppResources.ViewIds.notification_button1, AppResources.ViewIds.notification_button2};

        public LegacyNotificationImpl(Context context) {
            views = new RemoteViews(context.getPackageName(), AppResources.LayoutIds.notification);
        }

        @Override
        public void setSmallIcon(int resourceId) {
            views.setImageViewResource(AppResources.ViewIds.notification_icon, resourceId);
        }

        @Override
        public void addAction(int icon, String title, PendingIntent intent) {
            if (buttonIndex < buttonIds.length) {
                views.setOnClickPendingIntent(buttonIds[buttonIndex], intent);
                views.setImageViewResource(buttonIds[buttonIndex], icon);
                views.setViewVisibility(buttonIds[buttonIndex], View.VISIBLE);
            }
            buttonIndex++;
        }

        @Override
        public void setTitle(String title) {
            views.setTextViewText(AppResources.ViewIds.notification_title, title);
            views.setViewVisibility(AppResources.ViewIds.notification_title, View.VISIBLE);
        }

        @Override
        public void setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        @Override
        public void setText(String text) {
            views.setTextViewText(AppResources.ViewIds.notification_text, text);
            views.setViewVisibility(AppResources.ViewIds.notification_text, View.VISIBLE);
        }

        @Override
        public void applyContent() {
            // Called by buildNotification just before build, so every earlier setter is in the
            // views.
            builder.setContent(views);
        }
    }

    private NotificationCompat.Builder builder;
    private NotificationDelegate implementation;

    @SuppressWarnings("ResourceAsColor")
    public NotificationHelper(Context context) {
        builder = new NotificationCompat.Builder(context);
        builder.setColor(context.getResources().getColor(AppResources.ColorRes2.primary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            implementation = new CompatNotificationImpl();
        } else {
            implementation = new LegacyNotificationImpl(context);
        }
    }

    public void setSmallIcon(int resourceId) {
        builder.setSmallIcon(resourceId);
        // The builder always gets the icon, which the status bar needs; the delegate additionally
        // shows it in the legacy layout.
        implementation.setSmallIcon(resourceId);
    }

    /**
     * Unlike setSmallIcon, this and the setters below go only through the delegate.
     */
    public void addAction(int icon, String title, PendingIntent intent) {
        implementation.addAction(icon, title, intent);
    }

    public void setTitle(String title) {
        implementation.setTitle(title);
    }

    public void setContentIntent(PendingIntent intent) {
        implementation.setContentIntent(intent);
    }

    public void setText(String text) {
        implementation.setText(text);
    }

    public Notification buildNotification() {
        // Must come before build so that the legacy layout is attached to the notification.
        implementation.applyContent();
        return builder.build();
    }

}
