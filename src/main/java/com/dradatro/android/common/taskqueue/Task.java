/*
 * Unit of work for TaskQueue, which waits getDelay() milliseconds, calls run with a Completion,
 * and calls cancel when moving past or clearing it.
 */
package com.dradatro.android.common.taskqueue;

public abstract class Task
{

	protected long delay = 0;

	public abstract void run(com.dradatro.android.common.taskqueue.TaskQueue.Completion completion);

	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        return false;
    }

	public abstract void cancel();

	public long getDelay()
	{
		return delay;
	}

	public boolean isBlocking()
	{
		return false;
	}
}
