package minezo.binding;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An observable whose value is computed from the values of its dependents. It recomputes and
 * notifies its own observers whenever one of the dependents changes; until the first change it
 * computes on the first read.
 */
public abstract class DependentObservable<T> extends Observable<T> implements Observer {
	protected IObservable<?>[] mDependents;
	private boolean mDirty = true;

	public DependentObservable(Class<T> type, IObservable<?>... dependents) {
		super(type);
		mDependents = dependents == null ? new IObservable<?>[0] : dependents;
		for (IObservable<?> dependent : mDependents) {
			if (dependent != null) {
				dependent.subscribe(this);
			}
		}
	}

	public abstract T calculateValue(Object... args) throws Exception;

	private Object[] dependentValues() {
		Object[] values = new Object[mDependents.length];
		for (int i = 0; i < mDependents.length; i++) {
			values[i] = mDependents[i] == null ? null : mDependents[i].get();
		}
		return values;
	}

	/**
	 * Computes the value from the dependents and stores it without notifying. An exception from
	 * calculateValue is logged and the previous value stays.
	 */
	protected boolean recompute(Collection<Object> initiators) {
		try {
			T value = calculateValue(dependentValues());
			mDirty = false;
			doSetValue(value, initiators);
			return true;
		} catch (Exception e) {
			BindingLog.exception("DependentObservable.calculateValue()", e);
			return false;
		}
	}

	@Override
	public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
		if (initiators != null && initiators.contains(this)) {
			return;
		}
		recompute(initiators);
		notifyChanged(initiators);
	}

	@Override
	protected void doSetValue(T newValue, Collection<Object> initiators) {
		mDirty = false;
		super.doSetValue(newValue, initiators);
	}

	@Override
	public T get() {
		if (mDirty) {
			recompute(new ArrayList<Object>());
		}
		return super.get();
	}

	public IObservable<?>[] getDependents() {
		return mDependents;
	}
}
