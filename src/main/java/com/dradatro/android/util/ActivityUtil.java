package com.dradatro.android.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dradatro.android.logging.LoggerFacade;

import java.util.List;

public class ActivityUtil {

    /**
     * Starts the given Intents. A single Intent is started directly.
     *
     * @param context the context used to start the Intent(s)
     * @param intentsList a list of Intent(s) to start
     */
    public static void startIntents(Context context, List<Intent> intentsList) {
        // An empty list goes to the else branch and builds an empty intent array.
        if (intentsList.size() == 1) {
            context.startActivity(intentsList.get(0));
        } else {
            Intent[] intents = intentsList.toArray(new Intent[intentsList.size()]);
            // On API 19 exactly, the array is sent as a one-shot PendingIntent with request code
            // 23; a cancelled send is only logged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // on KitKat the intents are started through a PendingIntent
                PendingIntent pendingIntent = PendingIntent.getActivities(context, 23, intents, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    LoggerFacade.error("ActivityUtil", e.getMessage());
                }
            } else {
                context.startActivities(intents, new Bundle());
            }
        }
    }

    public static void startActivities(Context context, List<Intent> intents) {
        startIntents(context, intents);
    }
}
