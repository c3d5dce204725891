/*
 * A derived observable that also keeps a changed flag: each stored value that differs by equals
 * from the previous one raises the flag, isChanged reads it, and setChanged or setDirty lower it.
 * recalculate reads the current value of every dependent in order, passes the array to
 * calculateValue, and stores the result.
 */
package com.dradatro.android.util.binding;

import minezo.binding.BindingLog;
import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

public abstract class FocusDependentObservable<T> extends DependentObservable<T>
{
	public FocusDependentObservable(Class<T> type, IObservable<?>... dependents)
	{
		super(type, dependents);
	}

	/** Set when the value changes; readers that took the value (the remote control) clear it. */
	private boolean changed;

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/** The same flag under the name the calorie observables use. */
	public void setDirty(boolean dirty)
	{
		setChanged(dirty);
	}

	public boolean isChanged()
	{
		return changed;
	}

	@Override
	protected void doSetValue(T newValue, java.util.Collection<Object> initiators)
	{
		T old = super.get();
		// Going from null to null leaves the flag as it was, and the OR means a later equal value
		// never lowers a raised flag; only setChanged or setDirty clear it.
		changed |= old == null ? newValue != null : !old.equals(newValue);
		super.doSetValue(newValue, initiators);
	}

	@SuppressWarnings("unchecked")
	public void recalculate(boolean justUpdateValue)
	{
		int length = mDependents.length;
		Object[] vals = new Object[length];
		for (int i = 0; i < length; i++)
		{
			vals[i] = mDependents[i].get();
		}

		try
		{
			T result = calculateValue(vals);
			// A true argument stores the result through set; false uses setWithoutNotify.
			if (justUpdateValue)
			{
				set(result);
			}
			else
			{
				setWithoutNotify(result);
			}
		}
		catch (Exception e)
		{
			// A failing calculation is logged, and nothing is stored for this call.
			BindingLog.exception("FocusDependentObservable.CalculateValue()",
					e);
		}
	}
}
