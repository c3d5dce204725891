/*
 * Base for conditions checked against cached trigger states: evaluate returns false in screenshot
 * mode and otherwise defers to evaluateInternally. The defaults give no delay, no requested ids
 * and no back-press handling.
 */
package com.dradatro.android.common.trigger;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;

public abstract class TriggerCondition
{
	protected long delay = 0;

    public long getDelay ()
    {
        return delay;
    }

	public boolean evaluate(LongSparseArray<TriggerState> legacyCache)
	{
		if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode())
			return false;

		return evaluateInternally(legacyCache);
	}

	protected abstract boolean evaluateInternally(LongSparseArray<TriggerState> legacyCache);

	public abstract void onSatisfied(TaskQueue.Completion completion);

	public abstract void destroy();

	/**
	 * Empty by default; ShareSuccessCondition returns the id whose cached state it reads.
	 */
	public Long[] getRequestedIds()
	{
		return new Long[] { };
	}

	public boolean onBackPressed()
	{
		return false;
	}
}
