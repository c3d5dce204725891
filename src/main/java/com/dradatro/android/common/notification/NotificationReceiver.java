/*
 * Turns one alarm broadcast into a posted notification. onReceive first forwards an optional
 * broadcast intent nested in the content bundle. It then drops input that lacks a title, text or
 * small icon, and may let the configured NotificationProcessor rewrite or suppress the text. Next
 * it resolves the activity to open through loadClassByName, builds the notification with
 * NotificationCompat, and lets addAction add up to three buttons from numbered extra keys before
 * posting. Everything comes from the intent extras, and the class keeps no state between calls.
 */
package com.dradatro.android.common.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.logging.LoggerFacade;

/**
 * Builds and posts one notification from extras scheduled by NotificationScheduler. Every post
 * uses tag "dradatroNotification" and id 786, so a new one replaces the one already shown.
 */
public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Keys missing from the extras fall back to Bundle defaults: null for strings and bundles,
        // 0 for numbers and false for booleans. Every later check therefore treats an absent key
        // like an empty one.
        Bundle bundle = intent.getExtras();

        String title = bundle.getString("com.dradatro.android.common.notification.Title");
        String subtitle = bundle.getString("com.dradatro.android.common.notification.Subtitle");

        long when = bundle.getLong("com.dradatro.android.common.notification.When");

        int smallIconId = bundle.getInt("com.dradatro.android.common.notification.SmallIconId");
        // 0 when absent, which skips decoding a large icon below.
        int largeIconId = bundle.getInt("com.dradatro.android.common.notification.LargeIconId");

        String contentIntentClassName = bundle.getString("com.dradatro.android.common.notification.ContentIntentClassName");
        boolean vibrate = bundle.getBoolean("com.dradatro.android.common.notification.Vibrate");
        boolean playSound = bundle.getBoolean("com.dradatro.android.common.notification.PlaySound");

        boolean bigText = bundle.getBoolean("com.dradatro.android.common.notification.BigText");
        // Both flags are false unless the sender put them, so the big-text style and the processor
        // step are opt-in.
        boolean updateNotificationDataOnAppearing = bundle.getBoolean("com.dradatro.android.common.notification.updateNotificationDataOnAppearing");

        // getBundle returns the stored Bundle itself, so removing the broadcast intent from it
        // below also changes what the content intent gets when the same key is read again.
        Bundle contentIntentBundle = bundle.getBundle("com.dradatro.android.common.notification.ContentIntentBundle");

        // Send broadcast message if this was the aim of the AlarmManager
        if (contentIntentBundle != null)
        {
            // Forwarding happens before any validation, so this broadcast goes out even when no
            // notification is posted afterwards.
            Intent broadcastIntent = (Intent) contentIntentBundle.getParcelable("com.dradatro.android.common.notification.BroadcastIntent");

            if (broadcastIntent != null)
            {
                // Defaults to true when the key is missing, so without an explicit false the
                // broadcast is sent with no permission.
                if (contentIntentBundle.getBoolean("com.dradatro.android.common.notification.BroadcastSendInsecure", true))
                {
                    context.sendBroadcast(broadcastIntent);
                }
                else
                {
                    PackageManager pm = context.getPackageManager();
                    String broadcastPermission = contentIntentBundle.getString("com.dradatro.android.common.notification.BroadcastPermission");
                    String broadcastPermissionPackage = contentIntentBundle.getString("com.dradatro.android.common.notification.BroadcastPermissionPackage");

                    // A permission is enforced only when both the permission and the package are
                    // set; if the package does not hold it, nothing is sent and nothing is logged.
                    if (broadcastPermission != null && broadcastPermissionPackage != null)
                    {
                        // Check if necessary permission is granted
                        if (pm.checkPermission(broadcastPermission, broadcastPermissionPackage) == PackageManager.PERMISSION_GRANTED)
                        {
                            // Only receivers holding broadcastPermission get this broadcast.
                            context.sendBroadcast(broadcastIntent, broadcastPermission);
                        }
                    }
                    else
                    {
                        // No permission necessary for this intent
                        context.sendBroadcast(broadcastIntent);
                    }

                }
                // Dropped after sending so that the nested Intent is not handed on to the activity
                // started from the notification.
                contentIntentBundle.remove("com.dradatro.android.common.notification.BroadcastIntent");
            }
        }

        // Wenn kein Titel, kein Text oder kein Symbol vorhanden ist => Abbruch
        if (title == null || title.length() <= 0)
        {
            LoggerFacade.verbose("NotificationReceiver", "Cannot construct notification without title.");
            return;
        }
        // These checks see the scheduled values, before any processor may replace them; an empty
        // string fails just like null.
        if (subtitle == null || subtitle.length() <= 0)
        {
            LoggerFacade.verbose("NotificationReceiver", "Cannot construct notification without text.");
            return;
        }
        // A missing icon extra reads as 0 and fails here.
        if (smallIconId <= 0)
        {
            LoggerFacade.verbose("NotificationReceiver", "Cannot construct notification without small icon.");
            return;
        }

        // Notification-Manipulator kann sich nun den Titel und den Text schnappen
        if (updateNotificationDataOnAppearing)
        {
            // The processor comes from the project configuration; when none is set, the scheduled
            // title and text are kept.
            NotificationProcessor notificationManipulator = (NotificationProcessor) ApplicationStatus.getInstance().getProjectConfiguration().getNotificationManager();
            if (notificationManipulator != null)
            {
                NotificationContent notificationContent = notificationManipulator.process(new NotificationContent(title, subtitle), context);
                // A null result means nothing is shown for this alarm, although any broadcast
                // above has already been sent.
                if (notificationContent == null)
                {
                    return;
                }
                else
                {
                    // Both title and text are taken from the returned object, even if the
                    // processor changed only one of them.
                    subtitle = notificationContent.getSubtitle();
                    title = notificationContent.getTitle();
                }
            }
        }

        // Zu startende Activity-Klasse mittels Java Reflection holen
        Class<?> contentIntentClass = loadClassByName(contentIntentClassName);

        // Null covers both a missing class-name extra and a name that could not be loaded.
        if (contentIntentClass == null)
        {
            LoggerFacade.verbose("NotificationReceiver", "Cannot construct notification without content intent class.");
            return;
        }

        Intent contentIntent = new Intent(context, contentIntentClass);
        // Same bundle as contentIntentBundle, already without the broadcast intent; if it is null,
        // a null extra is stored.
        Bundle b = bundle.getBundle("com.dradatro.android.common.notification.ContentIntentBundle");
        contentIntent.putExtra("com.dradatro.android.common.notification.Bundle", b);
        contentIntent.putExtra("local_notification", true);

        // These flags go on contentIntent, so the started activity
        // gets them.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Hier werden die Positionen fuer die Notification konstruiert
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 10000), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = null;
        // Decoding runs only for a nonzero id, and a null bitmap leaves the large icon unset
        // further down.
        if (largeIconId != 0)
        {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
        }

        /* Hier wird die Notification konstruiert */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(context.getResources().getColor(AppResources.ColorRes2.primary));
        builder.setContentTitle(title);
        builder.setContentText(subtitle);

        // add big text style
        if (bigText)
        {
            // The expanded view shows the whole subtitle, while the collapsed view still uses the
            // content text.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle));
        }
        builder.setContentIntent(contentPendingIntent);
        builder.setSmallIcon(smallIconId);
        builder.setWhen(when);
        builder.setAutoCancel(true);
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }

        // Each action slot reads its own set of keys. A slot with a missing icon, title or class
        // is skipped, and the boolean result is not used.
        addAction(builder, context, bundle, "com.dradatro.android.common.notification.Action1IconId", "com.dradatro.android.common.notification.Action1Title",
                "com.dradatro.android.common.notification.Action1IntentClassName", "com.dradatro.android.common.notification.Action1IntentBundle");
        addAction(builder, context, bundle, "com.dradatro.android.common.notification.Action2IconId", "com.dradatro.android.common.notification.Action2Title",
                "com.dradatro.android.common.notification.Action2IntentClassName", "com.dradatro.android.common.notification.Action2IntentBundle");
        addAction(builder, context, bundle, "com.dradatro.android.common.notification.Action3IconId", "com.dradatro.android.common.notification.Action3Title",
                "com.dradatro.android.common.notification.Action3IntentClassName", "com.dradatro.android.common.notification.Action3IntentBundle");

        Notification notification = builder.build();

        if (vibrate)
        {
            // Defaults are ORed into the built notification, so vibration or sound is added to
            // what the builder already set.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (playSound)
        {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The same tag and id are put into every action intent, so an action's activity receives
        // the identity of this notification.
        nm.notify("dradatroNotification", 786, notification);
    }

    /**
     * Adds one button when, under the given keys, the bundle holds a positive icon id, a class
     * name and a non-empty title, and the class loads; only then does it return true. Example: an
     * icon of 0 or a title of "" gives false and no button.
     */
    @TargetApi(16)
    private boolean addAction(NotificationCompat.Builder builder, Context context, Bundle bundle, String actionIconIdKey, String actionTitleKey,
            String actionIntentClassNameKey, String actionBundleIdKey)
    {
        int actionIconId = bundle.getInt(actionIconIdKey);
        String actionTitle = bundle.getString(actionTitleKey);
        String actionIntentClassName = bundle.getString(actionIntentClassNameKey);

        if (actionIconId > 0 && actionIntentClassName != null && actionTitle != null && actionTitle.length() > 0)
        {
            Class<?> actionIntentClass = loadClassByName(actionIntentClassName);
            if (actionIntentClass == null)
            {
                return false;
            }
            Intent actionIntent = new Intent(context, actionIntentClass);
            Bundle actionIntentBundle = bundle.getBundle(actionBundleIdKey);
            if (actionIntentBundle != null)
            {
                // The extra gets a new Bundle built from the scheduled one rather than the
                // scheduled bundle itself.
                Bundle actionIntentBundleNew = new Bundle(actionIntentBundle);
                // otherwise, bundle won't be correct
                actionIntentBundleNew.keySet();
                actionIntent.putExtra("com.dradatro.android.common.notification.Bundle", actionIntentBundleNew);
            }
            actionIntent.putExtra("com.dradatro.android.common.notification.NotificationTag", "dradatroNotification");
            actionIntent.putExtra("com.dradatro.android.common.notification.NotificationId", 786);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request codes are random: 0 to 9999 for the content intent and 1 to 10000 here.
            // PendingIntents whose intent and request code match are shared, and
            // FLAG_UPDATE_CURRENT overwrites their extras. Distinct codes therefore keep each
            // button's extras apart, though equal random values can still coincide.
            PendingIntent actionPendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 10000) + 1, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(actionIconId, actionTitle, actionPendingIntent);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null without logging for a null name; when no class of that name is found, it logs
     * and then returns null. Class.forName also runs the class's static initializers.
     */
    private Class<?> loadClassByName(String className)
    {
        if (className != null)
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                // Element 0 of a fresh stack trace is this method, so the log entry is tagged
                // "loadClassByName".
                LoggerFacade.error("NotificationReceiver", new Exception().getStackTrace()[0].getMethodName(), e);
                return null;
            }
        }
        else
        {
            return null;
        }
    }

}
