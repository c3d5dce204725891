package com.dradatro.android.binding;

import minezo.binding.collections.ArrayListObservable;
import minezo.binding.CollectionChangedEventArg;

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

	/** Set while an item is added without telling the observers. */
	private volatile boolean silent;

	/**
	 * Adds the item; the observers hear of it only when notify is set, so a caller can add a
	 * batch and notify once.
	 */
	public synchronized void addItem(T item, boolean notify)
	{
		if (notify)
		{
			add(item);
			return;
		}
		silent = true;
		try
		{
			add(item);
		}
		finally
		{
			silent = false;
		}
	}

	/**
	 * Adds the item and tells the observers only when focused is set (the list is the one on show).
	 */
	public void addAndNotifyIfFocused(T item, boolean focused)
	{
		addItem(item, focused);
	}

	@Override
	public void notifyCollectionChanged(CollectionChangedEventArg args)
	{
		if (!silent)
		{
			super.notifyCollectionChanged(args);
		}
	}
}
