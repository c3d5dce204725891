package com.dradatro.android.common.trigger;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.callback.TaskQueue;

/**
 * 
 * Base class for all Trigger objects.
 * 
 * Every Trigger that is supposed to be used to evaluate logic inside the TriggerManager must subclass this abstract class.
 * Most important is the method {@link #evaluateInternally(LongSparseArray)} which is used to decide whether the Trigger is satisfied or not.
 * It is also possible to set a delay that must be exceeded in order for the Trigger to get satisfied. The method {@link #getDelay()} can be used for this purpose.
 * 
 * 
 */
public abstract class Trigger
{
    protected long delay = 0L;

    public abstract void destroy();

    /**
     * Method called by the TriggerManager when all triggers have been satisfied.
     * 
     * @param callback
     *            The callback that should be called after handling the event.
     */
    public abstract void onSatisfied(TaskQueue.TaskCallback callback);

    /**
     * @return The delay of this Trigger.
     */
    public long getDelay()
    {
        return delay;
    }

    /**
     * Evaluates this Trigger by calling {@link #evaluateInternally(LongSparseArray)}
     * unless screenshot mode is activated, in that case the Trigger will never be satisfied.
     * 
     * @param triggerStates
     *            The states of the trigger ids.
     * @return True if the trigger is evaluated successfully or false otherwise.
     */
    public boolean evaluate(LongSparseArray<TriggerState> triggerStates)
    {
        // Screenshot mode overrides every subclass, so no trigger fires while it is on.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode())
        {
            return false;
        }
        else
        {
            return evaluateInternally(triggerStates);
        }
    }

    /**
     * This method must be implemented in order to check if the Trigger has been satisfied.
     * 
     * @param triggerStates
     *            The states of the trigger ids.
     * @return True if the trigger is evaluated successfully or false otherwise.
     */
    protected abstract boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates);

    /**
     * @return all ids, this {@link Trigger} requests.
     */
    public Long[] getRequestedIds()
    {
        // Default is an empty array, meaning the trigger requests no state ids.
        return new Long[] {};
    }

    /**
     * Will be called on the trigger when the user presses back and the trigger queue is not empty. If the trigger wants to prevent the default back action,
     * it should return true
     * 
     * @return if the trigger intercepted onBackPressed should be false otherwise
     */
    public boolean onBackPressed()
    {
        return false;
    }
}
