package com.dradatro.android.binding;

import com.dradatro.android.util.binding.NotifyingObservable;

/**
 * A live session value of the view models; it can be set with or without telling its
 * observers (setNotifying), so that values updated many times a second notify only when shown.
 */
public class FocusObservable<T> extends NotifyingObservable<T>
{
	public FocusObservable(Class<T> type)
	{
		super(type);
	}

	public FocusObservable(Class<T> type, T val)
	{
		super(type, val);
	}

	/**
	 * Sets the value; the observers hear of it only when notify is true (callers pass true while
	 * the screen showing it has the focus).
	 */
	public void setAndNotifyIfFocused(T value, boolean notify)
	{
		setNotifying(value, notify);
	}
}
