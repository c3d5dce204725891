/*
 * Shows a foreground-service notification with a file counter and a percentage bar for a
 * multi-file download, then turns it into a finished or error notification. start must run first:
 * it posts the notification through startForeground and fetches the NotificationManager. Until
 * then onFileDownloaded, updateDownloadProgress, finish and fail do nothing, and setProgress and
 * setMax only store their values. progress counts files, max is the total, and
 * updateDownloadProgress folds the current file's percentage into an overall one.
 */
package com.dradatro.android.amazon.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import com.dradatro.android.amazon.AmazonResources;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

public class ProgressBarNotification
{
    private NotificationManager notificationManager = null;
    private final NotificationCompat.Builder builder;
    private final Context context;
    private final Service service;
    /**
     * Number of the current file, counted from 1 by the percentage formula; volatile, so a write
     * from one thread is visible to readers on others.
     */
    private volatile int progress = 0;
    /**
     * Total file count; starting at 1 keeps the percentage formula from dividing by zero before
     * setMax is called.
     */
    private volatile int max = 1;
    private ProgressBarNotificationTexts texts;
    private final int notificationId;
    
    /**
     * True between start and finish or fail; it guards the update methods so that nothing is
     * posted for a notification that was never started or has already ended.
     */
    private boolean started = false;
    
    public ProgressBarNotification(Service service, int notificationId, Class< ? extends Activity> notificationIntentActivity, ProgressBarNotificationTexts texts)
    {
        this.service = service;
        this.context = service.getApplicationContext();
        this.notificationId = notificationId;
        this.builder = new NotificationCompat.Builder(context);
        builder.setColor(ContextCompat.getColor(this.context, AmazonResources.ResourceIds.amazon_download_notification));
        
        if (notificationIntentActivity != null)
        {
            Intent notificationIntent = new Intent(this.context, notificationIntentActivity);
            // SINGLE_TOP reuses the activity when it is already on top instead of stacking another
            // copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
            builder.setContentIntent(contentIntent);
        }
        
        this.texts = texts;
        
        // Missing texts fall back to all-empty strings, so later code reads the text fields
        // without null checks.
        if(this.texts == null)
        {
            this.texts = new ProgressBarNotificationTexts();
        }
    }
    
    private void updateText(String title, String text)
    {
        builder.setContentTitle(title);
        builder.setContentText(text);
    }
    
    public final void start(int iconId)
    {
        started = true;
        
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setSmallIcon(iconId);
        
        // Posts the initial notification under notificationId; later notify calls with the same id
        // replace it.
        service.startForeground(notificationId, builder.build());
    }
    
    /**
     * Called per completed file: refreshes the counter text and moves the bar to the start of the
     * current file's share, for example 25% for progress 2 of max 4.
     */
    public final void onFileDownloaded(DownloadFile file)
    {
        if(started)
        {
            updateContentText();
            updateDownloadProgress(0);
        }
    }
    
    private void updateContentText()
    {
        // Leaves the previous text when progress exceeds max; for example, progress 2 and max 4
        // give "<prefix> 2 / 4".
        if(started && max >= progress)
        {
            StringBuilder sb = new StringBuilder(texts.progressPrefix).append(" ").append(progress).append(" / ").append(max);
            String contentText = sb.toString();
            updateText(texts.progressTitle, contentText);
        }
    }
    
    public final void setProgress(int progress)
    {
        this.progress = progress;
        // Before start there is no manager, so the value is only stored and shown on a later
        // update.
        if (notificationManager != null)
        {
            updateContentText();
            notificationManager.notify(notificationId, builder.build());
        }
    }
    
    public final void setMax(int max)
    {
        this.max = max;
        if (notificationManager != null)
        {
            updateContentText();
            notificationManager.notify(notificationId, builder.build());
        }
    }
    
    public final void updateDownloadProgress(int newProgress)
    {
        if(started)
        {
            // Completed files plus the current file's fraction, over max, as a percent: progress
            // 2, max 4 and newProgress 50 give (1 + 0.5) / 4 * 100 = 37.5, truncated to 37.
            int progress = (int) (((this.progress - 1 + (newProgress / 100f)) / max) * 100);
            builder.setProgress(100, progress, false);
            // notificationManager is set here because started only becomes true in start, which
            // also fetches the manager.
            notificationManager.notify(notificationId, builder.build());
        }
    }

    public final void finish()
    {
        if(started)
        {
            updateText(texts.finishedTitle, texts.finishedText);
            // A max of 0 with indeterminate false removes the bar.
            builder.setProgress(0, 0, false);
            // stopForeground(true) removes the ongoing notification first; the notify that follows
            // then reposts the same id with the final text, which the removal would otherwise
            // erase.
            service.stopForeground(true);
            notificationManager.notify(notificationId, builder.build());
            started = false;
        }
    }
    
    public final void fail(Exception e)
    {
        if(started)
        {
            String sb = texts.errorText;
    	    
    	    // Only NotEnoughDiskSpaceException gets its own text; any other exception, including
    	    // null, shows the generic error text.
    	    if (e instanceof NotEnoughDiskSpaceException)
    	    {
    	        sb = texts.diskSpaceErrorText;
    	    }
    	    
            updateText(texts.errorTitle, sb);
            builder.setProgress(0, 0, false);
            service.stopForeground(true);
            notificationManager.notify(notificationId, builder.build());
            started = false;
        }
    }
    
    /**
     * Parcelable set of the strings the notification shows; each defaults to "" and the setters
     * replace them one by one.
     */
    public static class ProgressBarNotificationTexts implements Parcelable
    {
        private String cancelTitle = "";
        private String cancelText = "";
        private String finishedTitle = "";
        private String finishedText = "";
        private String errorTitle = "";
        private String errorText = "";
        private String diskSpaceErrorText = "";
        private String progressTitle = "";
        private String progressPrefix = "";

        public ProgressBarNotificationTexts()
        {

        }
        
        /**
         * Reads in exactly the order writeToParcel writes, which differs from the declaration
         * order (text before title), so the two methods must change together.
         */
        public ProgressBarNotificationTexts(Parcel in)
        {
            cancelText = in.readString();
            cancelTitle = in.readString();
            finishedText = in.readString();
            finishedTitle = in.readString();
            errorText = in.readString();
            errorTitle = in.readString();
            progressPrefix = in.readString();
            progressTitle = in.readString();
            diskSpaceErrorText = in.readString();
        }
        
        public void setCancelTitle(String cancelTitle)
        {
            this.cancelTitle = cancelTitle;
        }
        
        public void setCancelText(String cancelText)
        {
            this.cancelText = cancelText;
        }
        
        public void setFinishedTitle(String finishedTitle)
        {
            this.finishedTitle = finishedTitle;
        }
        
        public void setFinishedText(String finishedText)
        {
            this.finishedText = finishedText;
        }
        
        public void setErrorTitle(String errorTitle)
        {
            this.errorTitle = errorTitle;
        }
        
        public void setErrorText(String errorText)
        {
            this.errorText = errorText;
        }
        
        public void setProgressTitle(String progressTitle)
        {
            this.progressTitle = progressTitle;
        }
        
        public void setProgressPrefix(String progressPrefix)
        {
            this.progressPrefix = progressPrefix;
        }
        
        public void setDiskSpaceErrorText(String diskSpaceErrorText)
        {
            this.diskSpaceErrorText = diskSpaceErrorText;
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            writeString(dest, cancelText);
            writeString(dest, cancelTitle);
            writeString(dest, finishedText);
            writeString(dest, finishedTitle);
            writeString(dest, errorText);
            writeString(dest, errorTitle);
            writeString(dest, progressPrefix);
            writeString(dest, progressTitle);
            writeString(dest, diskSpaceErrorText);
        }
        
        /**
         * Writes null as "", so reading the parcel back never yields null.
         */
        private final void writeString(Parcel dest, String val)
        {
            if (val == null)
            {
                val = "";
            }
            
            dest.writeString(val);
        }
        
        public static final Parcelable.Creator<ProgressBarNotificationTexts> CREATOR = new Parcelable.Creator<ProgressBarNotificationTexts>()
                {
            public ProgressBarNotificationTexts createFromParcel(Parcel in)
            {
                return new ProgressBarNotificationTexts(in);
            }
            
            public ProgressBarNotificationTexts[] newArray(int size)
            {
                return new ProgressBarNotificationTexts[size];
            }
                };
    }
}
