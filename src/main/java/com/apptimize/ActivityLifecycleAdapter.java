/*
 * Forwards activity lifecycle callbacks into an ActivityMonitor. A start removes the activity
 * through removeStoppedActivity and then calls into the monitor, and a resume passes it to
 * addStoppedActivity. A stop removes it from the monitor's resumedActivities set under the
 * monitor's lock, and notifies the monitor when that leaves the set empty. Pause and destroy do
 * nothing.
 */
package com.apptimize;

import android.app.Activity;

class ActivityLifecycleAdapter implements ActivityCallbacks {

    final ActivityMonitor monitor;
    
    @Override
    public void onActivityCreated(Activity activity) {
       // A created activity goes through the same path as a started one, so a create followed by a
       // start runs the start handling twice.
       onActivityStarted(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        monitor.removeStoppedActivity(activity);
        ActivityMonitor.access$300(monitor, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        monitor.addStoppedActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        boolean empty;
        synchronized(monitor){
            // An activity that is not in the set is ignored, so an untracked activity or a
            // repeated stop never triggers a notification.
            if(!monitor.resumedActivities.contains(activity)){
                return;
            }
            monitor.resumedActivities.remove(activity);
            empty = monitor.resumedActivities.isEmpty();
        }
        // notify the monitor outside the lock once the last tracked activity has stopped
        if(empty){
            ActivityMonitor.access$700(monitor, !monitor.calledFromStackFrame());
        }
     }

    @Override
    public void onActivityDestroyed(Activity activity) {}
    
    /**
     * Only the monitor is kept; the callback passed to the other constructor is not stored.
     */
    private ActivityLifecycleAdapter(ActivityMonitor activityMonitor) {
        monitor = activityMonitor;
    }
    ActivityLifecycleAdapter (ActivityMonitor activityMonitor, ForegroundCallback callback) {
        this(activityMonitor);
    }

}
