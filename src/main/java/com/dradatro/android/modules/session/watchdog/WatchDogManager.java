/*
 * Lazily creates one process-wide WatchDogController, wired to a state stored in settings and a
 * scheduler chosen by API level. getInstance uses double-checked locking, so concurrent first
 * calls build only one controller. Later calls return that controller and ignore the context they
 * pass.
 */
package com.dradatro.android.modules.session.watchdog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.dradatro.android.modules.session.watchdog.state.SettingsWatchDogState;

public class WatchDogManager
{

    /**
     * volatile makes sure that a thread skipping the lock sees a fully constructed controller.
     */
    private static volatile WatchDogController instance;

    public static WatchDogController getInstance(@NonNull Context context)
    {
        if (instance == null)
        {
            synchronized (WatchDogManager.class)
            {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null)
                {
                    final WatchDogContract.State state = new SettingsWatchDogState(context);
                    instance = new WatchDogController(createScheduler(context), state);
                }
            }
        }

        return instance;
    }

    /** The job or alarm scheduler that keeps the watchdog checks coming while it is started. */
    static WatchDogContract.Scheduler createScheduler(@NonNull Context context)
    {
        // API 21 and later go through WatchDogJobService; older versions fall back to
        // WatchDogAlarmService.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new JobWatchDogScheduler(context) :
                new AlarmWatchDogScheduler(context);
    }

    /**
     * Uses the same fixed job id for both schedule and cancel, so cancel removes the job that
     * schedule created.
     */
    private static class JobWatchDogScheduler implements WatchDogContract.Scheduler
    {

        private final Context appContext;

        private final int jobId;

        private JobWatchDogScheduler(@NonNull Context context, int jobId)
        {
            // Keeps the application context, because the scheduler lives as long as the singleton
            // controller.
            this.appContext = context.getApplicationContext();
            this.jobId = jobId;
        }

        public JobWatchDogScheduler(@NonNull Context context)
        {
            this(context, 1010);
        }

        @Override
        public void schedule()
        {
            WatchDogJobService.scheduleJob(jobId, appContext);
        }

        @Override
        public void cancel()
        {
            WatchDogJobService.cancelJob(jobId, appContext);
        }
    }

    /**
     * Used below API 21; it schedules and cancels through WatchDogAlarmService with no job id.
     */
    private static class AlarmWatchDogScheduler implements WatchDogContract.Scheduler
    {

        private final Context appContext;

        private AlarmWatchDogScheduler(@NonNull Context context)
        {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void schedule()
        {
            WatchDogAlarmService.schedule(appContext);
        }

        @Override
        public void cancel()
        {
            WatchDogAlarmService.cancel(appContext);
        }
    }
}
