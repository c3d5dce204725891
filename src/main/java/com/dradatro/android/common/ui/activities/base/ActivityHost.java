/*
 * Gives host-based code access to the activity, its started state and its task queue.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;

import com.dradatro.android.common.taskqueue.TaskQueue;

public interface ActivityHost
{
    Activity getActivity();

    boolean isStarted();

    TaskQueue getTaskQueue();
}
