/*
 * An observable whose setNotifying picks between set and setWithoutNotify for each call, based on
 * its flag.
 */
package com.dradatro.android.util.binding;

import minezo.binding.Observable;

public class NotifyingObservable<T> extends Observable<T>
{
	public NotifyingObservable(Class<T> type)
	{
		super(type);
	}

	public NotifyingObservable(Class<T> type, T val)
	{
		super(type, val);
	}

	public void setNotifying(T value, boolean notify)
	{
		if (notify)
		{
			set(value);
		}
		else
		{
			setWithoutNotify(value);
		}
	}
}
