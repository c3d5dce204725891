/*
 * Keeps a watchdog alarm running in ten-second steps. schedule sets a wake-up alarm that starts
 * this service. Each run asks the shared WatchDogController whether the watchdog is active, then
 * reschedules itself if so and cancels the alarm if not. schedule and cancel build the same
 * PendingIntent, so cancel reaches the alarm that schedule set.
 */
package com.dradatro.android.modules.session.watchdog;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dradatro.android.common.util.logging.LegacyLogger;

public class WatchDogAlarmService extends IntentService {

    private static final String TAG = "WatchDogAlarmService";

    public WatchDogAlarmService() {
        super(TAG);
    }

    public static void schedule(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // This holds an absolute wall-clock time, now plus 10 000 ms, as RTC_WAKEUP expects, not a
        // duration.
        long delay = System.currentTimeMillis() + 1000L * 10L;

        // Uses the strictest alarm the API level offers: exact even in idle from API 23, exact
        // from API 19, and inexact set below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LegacyLogger.debug(TAG, "scheduleJob: setExactAndAllowWhileIdle");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LegacyLogger.debug(TAG, "scheduleJob: setExact");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        } else {
            LegacyLogger.debug(TAG, "scheduleJob: set");
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent alarmIntent = new Intent(context, WatchDogAlarmService.class);
        // A fixed request code 555 plus FLAG_UPDATE_CURRENT gives every call a matching
        // PendingIntent. AlarmManager therefore replaces the earlier alarm instead of adding one,
        // and cancel finds it.
        return PendingIntent.getService(context, 555, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancel(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LegacyLogger.debug(TAG, "onHandleIntent");
        WatchDogController watchDogController = WatchDogProvider.getInstance(this);
        // isActive can also trigger a retry through the storage as a side effect, before the
        // reschedule decision is made.
        if (watchDogController.isActive()) {
            schedule(this);
        } else {
            cancel(this);
        }
    }

}
