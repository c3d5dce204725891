/*
 * Runs the watchdog through JobScheduler. scheduleJob queues a one-shot job for this service, due
 * 5 to 20 seconds later. Each run queues the same job id again only while WatchDogController
 * reports the watchdog active. The chain therefore ends on its own once the last active time falls
 * outside the controller's window.
 */
package com.dradatro.android.modules.session.watchdog;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dradatro.android.common.util.logging.LegacyLogger;

public class WatchDogJobService extends JobService {

    private static final String TAG = "WatchDogJobService";

    /**
     * Schedules the WatchDog.
     *
     * @return 1 on success, 0 otherwise.
     */
    public static int scheduleJob(int jobId, Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first drops any pending job with this id, so at most one job per id is
        // queued.
        js.cancel(jobId);
        JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, WatchDogJobService.class))
                .setMinimumLatency(1000 * 5)
                .setOverrideDeadline(1000 * 20)
                .build();

        int result = js.schedule(jobInfo);
        if (result == JobScheduler.RESULT_FAILURE) {
            LegacyLogger.error(TAG, "scheduleJob: could not schedule job");
        } else {
            LegacyLogger.info(TAG, "scheduleJob: watchdog activated");
        }
        return result;
    }

    /** Cancels the WatchDog job with this id. */
    public static void cancelJob(int jobId, Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.cancel(jobId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        WatchDogController watchDogController = WatchDogProvider.getInstance(this);
        if (watchDogController.isActive()) {
            scheduleJob(params.getJobId(), this);
        }

        // Returning false tells the system the work finished here, with no background work still
        // running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job. Continuation depends
        // only on onStartJob.
        return false;
    }

}
