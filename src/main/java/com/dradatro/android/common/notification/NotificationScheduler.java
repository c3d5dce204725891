package com.dradatro.android.common.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.util.LogUtil;

/**
 * Builds one pending notification intent at a time. Call setNotification first, then the optional
 * setters, then scheduleNotification; each setter only logs when no intent exists.
 */
public class NotificationScheduler
{
  private AlarmManager	alarmManager;
  private Context		context;

  private Intent		intent;

  /**
   * Constructor to initialize the Context and the AlarmManager
   * 
   * @param context Context
   */
  public NotificationScheduler(Context context)
  {
    this.context = context;
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  /**
   * Sets a new notification for the given title, subtitle and notificationIntent
   * 
   * @param title String
   * @param subtitle String
   * @param smallIconId int
   * @param notificationIntentClass Class<?>
   * @param notificationIntentBundle Bundle
   * @param type String
   */
  public void setNotification(String title, String subtitle, int smallIconId, Class<?> notificationIntentClass, Bundle notificationIntentBundle, String type)
  {
    setNotificationForReceiver(title, subtitle, smallIconId, notificationIntentClass, notificationIntentBundle, type, NotificationReceiver.class);
  }

  public void setNotificationForReceiver(String title, String subtitle, int smallIconId, Class<?> notificationIntentClass, Bundle notificationIntentBundle, String type,
      Class<?> receiver)
  {
    // Each call starts a new intent and drops any values set before that were not yet scheduled.
    intent = new Intent(context, receiver);

    // PutExtra vollstaendiger Daten fuer die Notification
    intent.putExtra("com.dradatro.android.common.notification.Title", title);
    intent.putExtra("com.dradatro.android.common.notification.Subtitle", subtitle);
    intent.putExtra("com.dradatro.android.common.notification.SmallIconId", smallIconId);
    // Throws if notificationIntentClass is null; the class is stored by name and loaded again by
    // the receiver.
    intent.putExtra("com.dradatro.android.common.notification.ContentIntentClassName", notificationIntentClass.getName());
    intent.putExtra("com.dradatro.android.common.notification.ContentIntentBundle", notificationIntentBundle);

    // Typ des Intent, damit mehrere Notifications gleichzeitig existieren koennen...
    intent.setType(type);
  }
  
  public void setNotificationFromResources(int titleResId, int subtitleResId, int smallIconId, Class<?> notificationIntentClass, Bundle notificationIntentBundle, String type,
	      Class<?> receiver){
	  setNotificationForReceiver(context.getString(titleResId), context.getString(subtitleResId), smallIconId, notificationIntentClass, notificationIntentBundle, type, receiver);
  }

  /**
   * Sets the large icon id
   * 
   * @param largeIconId int
   */
  public void setLargeIconId(int largeIconId)
  {
    if (intent != null)
    {
      intent.putExtra("com.dradatro.android.common.notification.LargeIconId", largeIconId);
    }
    else
    {
      LogUtil.logError(this, "init() has not been called before!", null);
    }
  }

  /**
   * Sets the vibration for the notification
   * 
   * @param enabled boolean
   */
  public void setVibrate(boolean enabled)
  {
    if (intent != null)
    {
      intent.putExtra("com.dradatro.android.common.notification.Vibrate", enabled);
    }
    else
    {
      LogUtil.logError(this, "init() has not been called before!", null);
    }
  }

  /**
   * Sets the sound for the notification
   * 
   * @param enabled boolean
   */
  public void setPlaySound(boolean enabled)
  {
    if (intent != null)
    {
      intent.putExtra("com.dradatro.android.common.notification.PlaySound", enabled);
    }
    else
    {
      LogUtil.logError(this, "init() has not been called before!", null);
    }
  }
  
  /*
   * sets bigText
   * 
   * @param bigText boolean
   */
  public void setBigText(boolean bigText) {
      if (intent != null) {
          intent.putExtra("com.dradatro.android.common.notification.BigText", bigText);
      } else {
          LogUtil.logError(this, "init() has not been called before!", null);
      }
  }

  /**
   * @param actionIconId int
   * @param actionTitle String
   * @param actionIntentClass Class<?>
   * @param actionIntentBundle Bundle
   */
  public void setAction1(int actionIconId, String actionTitle, Class<?> actionIntentClass, Bundle actionIntentBundle)
  {
    if (intent != null)
    {
      intent.putExtra("com.dradatro.android.common.notification.Action1IconId", actionIconId);
      intent.putExtra("com.dradatro.android.common.notification.Action1Title", actionTitle);
      // Throws if actionIntentClass is null.
      intent.putExtra("com.dradatro.android.common.notification.Action1IntentClassName", actionIntentClass.getName());
      intent.putExtra("com.dradatro.android.common.notification.Action1IntentBundle", actionIntentBundle);
    }
    else
    {
      LogUtil.logError(this, "init() has not been called before!", null);
    }
  }

  /**
   * This method actually sets the notification to the given time.
   * 
   * @param when long
   * @param pendingIntentType int
   */
  @SuppressWarnings("WrongConstant")
  public void scheduleNotification(long when, int pendingIntentType)
  {
    if (intent != null)
    {
      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so
      // rescheduling the same type and code moves it rather than adding a second one.
      PendingIntent sender = PendingIntent.getBroadcast(context, pendingIntentType, intent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
      // RTC does not wake the device; the alarm fires at the next wake after the time passes.
      alarmManager.set(AlarmManager.RTC, when, sender);

      // Cleared so later setters need a new setNotification call.
      intent = null;
    }
    else
    {
      LogUtil.logError(this, "init() has not been called before!", null);
    }
  }

  /**
   * This method cancels a scheduled notification by removing its PendingIntent from the AlarmManager.
   * 
   * @param context Context
   * @param type String
   * @param pendingIntentType int
   * @param receiver Class
   */
  @SuppressWarnings("WrongConstant")
  public static void cancelNotification(Context context, String type, int pendingIntentType, Class receiver)
  {
    // Remove Pending Intent
    Intent intentAlarmManager = new Intent(context, receiver);
    intentAlarmManager.setType(type);
    PendingIntent sender = PendingIntent.getBroadcast(context, pendingIntentType, intentAlarmManager, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    alarmManager.cancel(sender);
  }

}
