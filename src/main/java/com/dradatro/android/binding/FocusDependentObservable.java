package com.dradatro.android.binding;

import minezo.binding.IObservable;

/**
 * A computed live session value (pace, speed, calories) of the view models, recomputed on
 * request (update) and telling its observers only when asked to.
 */
public abstract class FocusDependentObservable<T> extends com.dradatro.android.util.binding.FocusDependentObservable<T>
{
	public FocusDependentObservable(Class<T> type, IObservable<?>... dependents)
	{
		super(type, dependents);
	}

	/**
	 * Recomputes from the dependents; observers hear of it only when notify is true.
	 */
	public void update(boolean notify)
	{
		recalculate(notify);
	}
}
