/*
 * Downloads the map tiles covering a rectangle named in the start intent, as a foreground service
 * that shows its progress in a notification. onStartCommand checks the four corner extras and the
 * map type, registers a receiver for the "cancelDownload" broadcast, puts up the ongoing progress
 * notification and then starts the task. The task's listener updates the notification under id
 * 1337 with each percentage. On success it swaps in a completion notification; on failure, or when
 * the notification's cancel button is pressed, control goes to cancelDownload. Every path that
 * ends a download leaves the foreground state without dropping the notification and then stops the
 * service.
 */
package com.dradatro.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.map.MapTileDownloadTask;
import com.dradatro.android.map.MapTileUtils;
import com.dradatro.android.map.OsmTileProvider;
import com.dradatro.android.map.TileCoordinate;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.UpsellConfig;

import java.util.LinkedList;
import java.util.List;

public class MapTileDownloadService extends Service
{
    /**
     * The same small icon is used by both the progress notification and the completion
     * notification.
     */
    private int notificationIcon = R.drawable.ic_stat_notification;
    /**
     * A format string with one argument, which is filled with percentage text such as "0%" or
     * "42%".
     */
    private String notificationMessage;
    /**
     * Shared by showProgressNotification and the progress callback, so each progress update keeps
     * the title, icon and cancel action set earlier; showCompletedNotification replaces it with a
     * fresh builder.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Assigned in startDownload; cancelDownload dereferences it, so cancelling relies on a
     * download having been started.
     */
    private MapTileDownloadTask downloadTask;
    private BroadcastReceiver cancelReceiver;

    /**
     * These three fields are set from the start intent before startDownload reads them to build
     * the tile provider and the tile list.
     */
    private UpsellConfig.MapType mapTileSource;
    private GpsCoordinate topLeft;
    private GpsCoordinate bottomRight;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // A start with no intent or no extras is stopped at once, and START_NOT_STICKY asks the
        // system not to recreate the service for it.
        if (intent == null || intent.getExtras() == null)
        {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Float.MAX_VALUE and -1 mark a missing extra, so an intent lacking any corner or the map
        // type is rejected by the check below.
        float topLeftLon = intent.getFloatExtra("topLeftLon", Float
                        .MAX_VALUE);
        float topLeftLat = intent.getFloatExtra("topLeftLat", Float
                        .MAX_VALUE);
        float bottomRightLon = intent.getFloatExtra("bottomRightLon", Float
                        .MAX_VALUE);
        float bottomRightLat = intent.getFloatExtra("bottomRightLat", Float
                        .MAX_VALUE);
        int mapType = intent.getIntExtra("mapType", -1);

        if (topLeftLat == Float.MAX_VALUE ||
                topLeftLon == Float.MAX_VALUE ||
                bottomRightLat == Float.MAX_VALUE ||
                bottomRightLon == Float.MAX_VALUE ||
                mapType == -1)
        {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The constructor takes longitude first, then latitude, matching the order of the extras
        // read above.
        topLeft = new GpsCoordinate(topLeftLon, topLeftLat, -1f);
        bottomRight = new GpsCoordinate(bottomRightLon, bottomRightLat, -1f);
        mapTileSource = UpsellConfig.MapType.fromId(mapType);

        notificationMessage = getString(R.string
                .map_tile_download_notification_message_downloading);
        // The receiver is registered on every start command; any earlier one is unregistered
        // first, so onDestroy unregisters the one stored in cancelReceiver.
        if (cancelReceiver != null)
            unregisterReceiver(cancelReceiver);
        IntentFilter singleSessionFilter = new IntentFilter();
        singleSessionFilter.addAction("cancelDownload");
        cancelReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // The filter only admits "cancelDownload", so this check passes for every
                // broadcast the receiver gets.
                if (action.equals("cancelDownload"))
                {
                    cancelDownload();
                }
            }
        };
        registerReceiver(cancelReceiver, singleSessionFilter);

        notificationManager = (NotificationManager) getSystemService
                        (Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        // The foreground notification is posted before the task starts, so progress callbacks
        // always find a notification to update under the same id.
        showProgressNotification();
        startDownload();

        // START_STICKY lets the system restart the service; a restart with a null intent is
        // stopped by the first check.
        return START_STICKY;
    }

    /**
     * Runs on the cancel broadcast and on a failed download. stopForeground(false) leaves the
     * notification in place, so it is removed explicitly by id afterwards.
     */
    private void cancelDownload()
    {
        downloadTask.cancel(true);
        // The manager is looked up again if it has not been set yet.
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService
                            (Context.NOTIFICATION_SERVICE);
        }
        stopForeground(false);
        stopSelf();
        notificationManager.cancel(1337);
    }

    private void startDownload()
    {
        // The listener closes over the service's notification fields, so its callbacks update the
        // notification started in showProgressNotification.
        downloadTask = new MapTileDownloadTask(this, new OsmTileProvider
                (this, mapTileSource), new MapTileDownloadTask.DownloadListener()
        {
            @Override
            public void onProgress(int progress)
            {
                // Progress is on a 0 to 100 scale; for example, 42 sets the bar to 42 of 100 and
                // the text argument to "42%".
                notificationBuilder
                        .setProgress(100, progress, false)
                        .setContentText(String.format(notificationMessage,
                                progress + "%"));
                notificationManager.notify(1337, notificationBuilder.build());
            }

            @Override
            public void onFinished(boolean success)
            {
                // Only a successful finish shows the completion notification; a failure takes the
                // same path as a user cancel and removes the notification.
                if (success)
                    showCompletedNotification();
                else
                    cancelDownload();
            }
        });

        List<TileCoordinate> fillList = new LinkedList<TileCoordinate>();
        // countTiles is given the empty list to fill, and whatever it adds becomes the task's
        // parameters.
        MapTileUtils.countTiles(topLeft, bottomRight, fillList);
        // The list is copied to an array because execute takes its tiles as varargs.
        TileCoordinate[] params = new TileCoordinate[fillList.size()];
        fillList.toArray(params);

        downloadTask.execute(params);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Builds an ongoing notification at 0 of 100. Tapping it opens NavigatorActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, and its cancel action sends the "cancelDownload" broadcast to
     * cancelReceiver.
     */
    private void showProgressNotification()
    {

        notificationBuilder
                .setContentTitle(getString(R.string.map_tile_download_notification_title))
                .setContentText(String.format(notificationMessage, "0%"))
                .setSmallIcon(notificationIcon)
                .setProgress(100, 0, false)
                .setOngoing(true);

        Intent placeholder = new Intent(getApplicationContext(),
                        NavigatorActivity.class);
        placeholder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity
                (getApplicationContext(), 0, placeholder, PendingIntent
                        .FLAG_UPDATE_CURRENT);

        Intent cancelIntent = new Intent("cancelDownload");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this,
                0, cancelIntent, 0);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.addAction(android.R.drawable
                        .ic_menu_close_clear_cancel, getString(R.string
                        .cancel), cancelPendingIntent);

        // Later notify calls use the same id 1337, so they update this foreground notification
        // instead of adding a second one.
        startForeground(1337, notificationBuilder.build());
    }

    private void showCompletedNotification()
    {
        // A new builder keeps the progress bar and cancel action of the old one out of the
        // completion notification.
        notificationBuilder = new NotificationCompat.Builder(this);

        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService
                            (Context.NOTIFICATION_SERVICE);
        }

        String tmp = getString(R.string.map_tile_download_notification_message_finished);
        notificationBuilder
                .setContentText(tmp)
                .setSmallIcon(notificationIcon)
                .setContentTitle(getString(R.string.map_tile_download_notification_title))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true);

        PendingIntent showOfflineMapsContentIntent = PendingIntent.getActivity
                (getApplicationContext(), 0, new Intent(), PendingIntent
                        .FLAG_CANCEL_CURRENT);

        notificationBuilder.setContentIntent(showOfflineMapsContentIntent);
        // The service leaves the foreground and stops itself before posting, and the post replaces
        // the progress notification under the same id.
        stopForeground(false);
        stopSelf();
        notificationManager.notify(1337, notificationBuilder.build());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // No receiver is registered when the start intent was rejected before registration.
        if (cancelReceiver != null)
            unregisterReceiver(cancelReceiver);
    }
}
