package com.dradatro.android.common.behaviour2.activity;

import android.app.Activity;

/**
 * Per-activity front end to a queue handler. Each activity gets its own queue through forActivity.
 */
public class BehaviourScheduler {
    
    private static Object LOCK = new Object();
    
    private BehaviourQueueHandler queueHandler;

    public static BehaviourScheduler forActivity(Activity activity) {
        return new BehaviourScheduler(new ActivityQueueHandler(activity));
    }
    
    private BehaviourScheduler(BehaviourQueueHandler queueHandler) {
        this.queueHandler = queueHandler;
    }
    
    /**
     * Posts an update of the stored behaviour with the specified id.
     * 
     * @param id
     *            The id of the behaviour.
     */
    public void updateBehaviour(long id) {
        queueHandler.updateBehaviour(id);
    }
    
    /**
     * Removes all pending rules from the queue.
     */
    public void clearQueue() {
        queueHandler.clearQueue();
    }
    
    /**
     * Marks this scheduler as active or inactive depending on the status of the associated activity. Only active
     * schedulers process their queue.
     * 
     * @param isActive
     *            true if this queue should be active, false otherwise
     */
    void setActive(boolean isActive) {
        queueHandler.setActive(isActive);
    }
}
