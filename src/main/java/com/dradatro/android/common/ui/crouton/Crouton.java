package com.dradatro.android.common.ui.crouton;

import android.app.Activity;

import com.dradatro.android.common.ui.notification.NotificationStyleBuilder;
import com.dradatro.android.common.ui.notification.Notifications;

/** A short message in a coloured bar at the top of the screen (see {@link Notifications}). */
public final class Crouton
{
    private final Notifications notification;

    private Crouton(Notifications notification)
    {
        this.notification = notification;
    }

    public static Crouton makeText(Activity activity, int textRes, Style style)
    {
        return new Crouton(Notifications.makeText(activity, textRes,
                new NotificationStyleBuilder().setBackgroundColor(style.backgroundColor).build()));
    }

    public void show()
    {
        notification.show();
    }
}
