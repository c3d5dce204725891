package com.dradatro.android.common.callback;

/**
 * Callbacks of queued tasks (see common.taskqueue.TaskQueue, which runs them one after the other).
 */
public final class TaskQueue
{
	private TaskQueue()
	{
	}

	/**
	 * Told by a task when it is done; success lets the queue go on with the next task.
	 */
	public interface TaskCallback
	{
		void complete(boolean success);
	}
}
