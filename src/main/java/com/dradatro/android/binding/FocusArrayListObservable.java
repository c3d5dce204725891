package com.dradatro.android.binding;

import java.util.Collections;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.collections.ArrayListObservable;

/**
 * A trace list of the view models (GPS points, splits, sensor samples) whose changes are told to
 * its collection observers.
 */
public class FocusArrayListObservable<T> extends ArrayListObservable<T>
{
	/** Set while an item is added that the observers are not to hear of yet. */
	private boolean silent;

	public FocusArrayListObservable(Class<T> type)
	{
		super(type);
	}

	/**
	 * Adds an item; the observers hear of it only when notify is true, so a caller can add a
	 * batch and notify once through notifyCollectionChanged.
	 */
	public void addItem(T item, boolean notify)
	{
		silent = !notify;
		try {
			add(item);
		} finally {
			silent = false;
		}
	}

	/**
	 * As addItem: callers pass true while the screen showing the list has the focus.
	 */
	public void addAndNotifyIfFocused(T item, boolean notify)
	{
		addItem(item, notify);
	}

	/**
	 * Tells the observers of a change; null args (a batch of silent adds) tell them the whole
	 * list may have changed.
	 */
	@Override
	public void notifyCollectionChanged(CollectionChangedEventArg args)
	{
		if (silent) {
			return;
		}
		super.notifyCollectionChanged(args != null ? args
				: new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, Collections.emptyList(), 0));
	}
}
