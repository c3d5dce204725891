/*
 * Runs sync tasks one at a time as a started service. Callers send a task class in an intent
 * through start or startWithExtras, and onStartCommand queues a request unless one of the same
 * class is already waiting. startSync takes the next request when no task is running and posts it
 * to a background HandlerThread, where handleSync instantiates the class and calls doSync with the
 * shared finished listener. That listener clears the running flag and retries startSync 500 ms
 * later; when the queue is empty the service notifies its status listener and stops itself. Bound
 * clients can register a status listener that is called on the main thread and can ask whether a
 * task class is queued.
 */
package com.dradatro.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncService extends Service {
    private long startTime;
    private HandlerThread backgroundThread;
    private Handler mainHandler;
    private Handler backgroundHandler;
    /**
     * Holds at most one listener, set and cleared through SyncBinder.
     */
    private SyncStatusListener statusListener;

    /**
     * Moves the notification to the main thread and checks the listener again there, because it
     * may be unregistered before the posted runnable runs.
     */
    private SyncStatusListener internalStatusListener = new SyncStatusListener() {
        @Override
        public void onSyncStatusChanged() {
            if (statusListener != null && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onSyncStatusChanged();
                        }
                    }
                });
            }
        }
    };

    /**
     * Holds up to 100 waiting requests; its monitor also guards checking and setting syncRunning
     * together. When full, offer returns false and the request is dropped.
     */
    private final BlockingQueue<SyncRequest> syncQueue = new ArrayBlockingQueue<>(100, false);
    /**
     * True from the moment a request is taken until its task reports finished.
     */
    private final AtomicBoolean syncRunning = new AtomicBoolean(false);

    private static final String TAG = "SyncService";
    /**
     * The task Class travels in the intent as a Serializable extra under this key.
     */
    static final String EXTRA_SYNCTYPE = "syncType";

    private SyncBinder binder;

    public static void start(Context context, Class<? extends SyncTask> clazz) {
        startWithExtras(context, clazz, new Bundle());
    }

    /** Queues one sync of the given task, as start does. */
    public static void startSync(Context context, Class<? extends SyncTask> clazz) {
        start(context, clazz);
    }

    /**
     * The extras are copied before the sync type is set, so an extras key "syncType" is
     * overwritten by clazz.
     */
    public static void startWithExtras(Context context, Class<? extends SyncTask> clazz, Bundle extras) {
        Intent i = new Intent(context, SyncService.class);
        i.putExtras(extras);
        i.putExtra(EXTRA_SYNCTYPE, clazz);
        context.startService(i);
    }

    /**
     * One instance handed to every task; each task must call it once per doSync to release the
     * queue.
     */
    private SyncFinishedListener finishedListener = new SyncFinishedListener() {
        @Override
        public void onSyncFinished() {
            SyncService.this.onSyncFinished();
        }
    };

    private void onSyncFinished() {
        LoggerFacade.info(TAG, "syncCallback syncFinished");

        // Cleared under the queue lock so it cannot change between startSync's check and its take.
        synchronized (syncQueue) {
            syncRunning.set(false);
        }

        // The 500 ms delay runs on the background thread and is discarded by onDestroy if the
        // service is destroyed first.
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSync();
            }
        }, 500);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        LoggerFacade.info(TAG, "Creating SyncService at timeStamp: " + String.valueOf(startTime));

        binder = new SyncBinder();

        // Every handleSync runs on this single thread, so task construction and doSync calls are
        // serialized there.
        backgroundThread = new HandlerThread("SyncService - BackgroundThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LoggerFacade.info(TAG, "onStartCommand Receiving sync-Intent type: " + intent.getSerializableExtra(EXTRA_SYNCTYPE) + " at time: " + (System.currentTimeMillis() - startTime));

        @SuppressWarnings("unchecked")
        Class<? extends SyncTask> clazz = (Class<? extends SyncTask>) intent.getSerializableExtra(EXTRA_SYNCTYPE);
        final SyncRequest request = new SyncRequest(clazz, intent);

        // A request without a task class is ignored, although the start is still answered with
        // START_REDELIVER_INTENT.
        if (clazz != null) {
            synchronized (syncQueue) {
                try {
                    // Equality is by task class only: while a class is waiting, new starts for it
                    // are dropped even with different extras, but a class that is already running
                    // can be queued again.
                    if (syncQueue.contains(request)) {
                        LoggerFacade.warning(TAG, "onStartCommand " + clazz.getCanonicalName() + " is already in the syncQueue");
                    } else {
                        syncQueue.offer(request);
                        // startSync locks the same monitor again, which Java allows for the thread
                        // that already holds it.
                        startSync();
                    }
                } catch (Exception e) {
                    LegacyLogger.e(TAG, "onStartCommand failed to put item in sync queue", e);
                }
            }
        }
        // Asks the system to redeliver the last intent if the process is killed before the service
        // stops.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        LoggerFacade.info(TAG, "onDestroy duration: " + (System.currentTimeMillis() - startTime));

        if (backgroundHandler != null) {
            // Removes queued and delayed runnables, including a pending startSync, before the
            // thread quits.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundThread.quit();
        }

        super.onDestroy();
    }

    private SyncRequest getNextSyncItem() {
        SyncRequest item = null;
        synchronized (syncQueue) {
            try {
                // A zero timeout makes poll return null at once when the queue is empty.
                item = syncQueue.poll(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LegacyLogger.e(TAG, "getNextSyncItem failed", e);
            }
        }
        return item;
    }

    private void startSync() {
        LoggerFacade.info(TAG, "startSync");

        synchronized (syncQueue) {
            if (!syncRunning.get()) {
                final SyncRequest request = getNextSyncItem();
                if (request == null) {
                    LoggerFacade.warning(TAG, "startSync: not more tasks, exiting");
                    internalStatusListener.onSyncStatusChanged();
                    // Reached only when no task is running and nothing is waiting.
                    stopSelf();
                    return;
                }

                try {
                    // Set before posting so a concurrent startSync sees a running task and does
                    // not take a second request.
                    syncRunning.set(true);
                    backgroundHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleSync(request);
                        }
                    });
                } catch (Exception e) {
                    CrashReporter.logException("SyncService.Error", e);
                    LegacyLogger.e(TAG, "startSync: failed", e);
                    // Failing to post counts as a finished task, which clears the flag and
                    // schedules another attempt.
                    finishedListener.onSyncFinished();
                    return;
                }
            } else {
                LoggerFacade.warning(TAG, "startSync: sync already running");
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void handleSync(final SyncRequest request) {
        SyncTask syncItem = null;
        try {
            syncItem = request.syncType.newInstance();
        } catch (Exception e) {
            LegacyLogger.e(TAG, "handleSync: Could not create syncItem", e);
        }

        if (syncItem == null) {
            LoggerFacade.verbose(TAG, "handleSync: forward to syncFinished");
            finishedListener.onSyncFinished();
        } else {
            LoggerFacade.info(TAG, "handleSync: " + syncItem + " Time: " + (System.currentTimeMillis() - startTime));
            // The service itself is passed as the context.
            syncItem.doSync(request.intent, this, finishedListener);
        }
    }

    public static class SyncRequest {
        public Class<? extends SyncTask> syncType;
        public Intent intent;

        SyncRequest(Class<? extends SyncTask> syncType, Intent intent) {
            this.syncType = syncType;
            this.intent = intent;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SyncRequest)) {
                return false;
            } else if (o == this) {
                return true;
            }
            // Compares only the task class, so the intent plays no part in duplicate detection;
            // hashCode uses the same field to stay consistent.
            return syncType.equals(((SyncRequest) o).syncType);
        }

        @Override
        public int hashCode() {
            return syncType.hashCode();
        }
    }

    public class SyncBinder extends Binder {

        public void registerListener(SyncStatusListener listener) {
            // Replaces any earlier listener and notifies the new one right away through the main
            // thread.
            statusListener = listener;
            internalStatusListener.onSyncStatusChanged();
        }

        public void unregisterListener(SyncStatusListener listener) {
            // Only the currently registered instance can remove itself.
            if (statusListener == listener) {
                statusListener = null;
            }
        }

        /**
         * Checks only waiting requests; a task that is currently running is no longer in the queue
         * and gives false.
         */
        public boolean isQueued(Class<? extends SyncTask> syncTaskClass) {
            synchronized (syncQueue) {
                for (SyncRequest request : syncQueue) {
                    if (request.syncType.equals(syncTaskClass)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public abstract static class SyncTask {
        protected SyncTask() {
        }

        public abstract void doSync(Intent intent, Context context, SyncFinishedListener listener);
    }

    public interface SyncFinishedListener {
        void onSyncFinished();
    }

    public interface SyncStatusListener {
        void onSyncStatusChanged();
    }

    /**
     * Both paths run the subclass handler and then call the finished listener, so subclasses do
     * not release the queue themselves; if the handler throws, the listener is not reached.
     */
    public static abstract class ResponseCallback<T> implements WebserviceCallback {
        SyncFinishedListener finishedListener;

        protected ResponseCallback(SyncFinishedListener listener) {
            this.finishedListener = listener;
        }

        final public void onSuccess(int statusCode, Object response) {
            handleResult(statusCode, (T) response);
            finishedListener.onSyncFinished();
        }

        public final void onError(int statusCode, Exception e, String response) {
            handleError(statusCode, e, response);
            finishedListener.onSyncFinished();
        }

        public abstract void handleResult(int statusCode, T response);

        public abstract void handleError(int statusCode, Exception e, String response);

    }
}
