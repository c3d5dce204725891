package com.dradatro.android.binding;

import minezo.binding.collections.ArrayListObservable;

/**
 * A trace list of the view models (GPS points, splits, sensor samples) whose changes are told to
 * its collection observers.
 */
public class FocusArrayListObservable<T> extends ArrayListObservable<T>
{
	public FocusArrayListObservable(Class<T> type)
	{
		super(type);
	}
}
