/*
 * Runs queued Tasks one at a time on a Handler. Every add method inserts the task and then calls
 * dispatch, which starts runNext only when the queue is active and not busy. runNext cancels the
 * previous task, removes the head, and posts its run after that task's delay. The task calls
 * Completion.complete(true) to move on, while complete(false) clears and cancels everything. busy
 * stays true from dispatch until the queue runs empty, is cleared, or a task fails.
 */
package com.dradatro.android.common.taskqueue;

import android.os.Handler;

import java.util.Collection;
import java.util.LinkedList;

public class TaskQueue extends LinkedList<Task>
{
	private final Handler handler;
	/**
	 * active starts false, so nothing runs until setActive(true).
	 */
	private boolean active, busy = false;
	private Task current = null;

	public TaskQueue(Handler handler)
	{
		this.handler = handler;
	}

	public void setActive(boolean active)
	{
		this.active = active;
		if (active)
		{
			dispatch();
		}
	}

	public void insert(int index, Task e)
	{
		super.add(index, e);
		dispatch();
	}

	@Override
	public boolean addAll(int index, Collection<? extends Task> c)
	{
		boolean result = super.addAll(index, c);
		dispatch();
		return result;
	}

	public synchronized boolean enqueue(Task o)
	{
		Boolean result = super.add(o);
		dispatch();
		return result;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends Task> c)
	{
		Boolean result = super.addAll(c);
		dispatch();
		return result;
	}

	public synchronized void enqueueFirst(Task o)
	{
		super.addFirst(o);
		dispatch();
	}

	public synchronized void enqueueLast(Task o)
	{
		super.addLast(o);
		dispatch();
	}

	public synchronized void dispatch()
	{
		if (!busy && active)
		{
			busy = true;
			runNext();
		}
	}

	@Override
	public synchronized void clear()
	{
		for (int i = 0; i < this.size(); i++)
		{
			this.get(i).cancel();
		}
		super.clear();

		if (current != null)
		{
			this.current.cancel();
		}
		busy = false;
		current = null;
		// Removes posted runs that have not fired yet, so a cleared task's delayed run never
		// starts.
		handler.removeCallbacksAndMessages(null);
	}

	public synchronized void runNext()
	{
		if (current != null)
		{
			// The task that just completed is also cancelled here, so cancel must tolerate a
			// finished task.
			current.cancel();
		}

		if (this.size() > 0 && active)
		{
			current = super.removeFirst();

			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					// current is read when the Runnable fires, not when it is posted.
					current.run(new Completion());
				}
			}, current.getDelay());
		}
		else
		{
			busy = false;
			current = null;
		}
	}

	public Task getCurrent()
	{
		return current;
	}

	public class Completion
	{

		boolean finished = false;

		public synchronized void complete(boolean success)
		{
			if (success)
			{
				// finished stops a second complete(true) from advancing the queue twice.
				if (!finished)
				{
					finished = true;
					runNext();
				}
			}
			else
			{
				synchronized (TaskQueue.this)
				{
					clear();
					busy = false;
					current = null;
				}
			}

		}

	}

	@Override
	public void add(int index, Task e) {
		insert(index, e);
	}

	@Override
	public boolean add(Task e) {
		return enqueue(e);
	}

	@Override
	public void addFirst(Task e) {
		enqueueFirst(e);
	}

	@Override
	public void addLast(Task e) {
		enqueueLast(e);
	}
}
