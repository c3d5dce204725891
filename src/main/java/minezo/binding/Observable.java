/*
 * Keeps one value and a list of observers and tells them when the value is set. Each change
 * carries a collection of initiators, the objects it has already reached: set stops when this
 * observable is among them, and notifyChanged adds itself and skips any observer already listed.
 * Two observables bound to each other therefore do not loop.
 */
package minezo.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds one value of the given type and notifies its observers whenever the value is set.
 */
public class Observable<T> implements IObservable<T> {
	private final Class<T> mType;
	private T mValue;
	private final List<Observer> mObservers = new ArrayList<Observer>();

	public Observable(Class<T> type) {
		this(type, null);
	}

	public Observable(Class<T> type, T initValue) {
		mType = type;
		mValue = initValue;
	}

	@Override
	public void subscribe(Observer observer) {
		synchronized (mObservers) {
			// Null and repeated observers are ignored.
			if (observer != null && !mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	@Override
	public void unsubscribe(Observer observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	@Override
	public Observer[] getAllObservers() {
		synchronized (mObservers) {
			// Callers walk this snapshot outside the lock, so an observer may unsubscribe during a
			// notification.
			return mObservers.toArray(new Observer[mObservers.size()]);
		}
	}

	@Override
	public void notifyChanged() {
		notifyChanged(new ArrayList<Object>());
	}

	@Override
	public void notifyChanged(Object initiator) {
		ArrayList<Object> initiators = new ArrayList<Object>();
		initiators.add(initiator);
		notifyChanged(initiators);
	}

	/**
	 * Every observer that is not itself among the initiators hears of the change; this
	 * observable joins the initiators first.
	 */
	@Override
	public void notifyChanged(Collection<Object> initiators) {
		if (initiators == null) {
			initiators = new ArrayList<Object>();
		}
		// The caller's collection is changed and handed on to each observer, so the chain grows as
		// the change spreads.
		initiators.add(this);
		for (Observer observer : getAllObservers()) {
			if (initiators.contains(observer)) {
				continue;
			}
			observer.onPropertyChanged(this, initiators);
		}
	}

	@Override
	public void set(T newValue) {
		set(newValue, new ArrayList<Object>());
	}

	@Override
	public void set(T newValue, Collection<Object> initiators) {
		if (initiators == null) {
			initiators = new ArrayList<Object>();
		}
		// This is the loop guard: if A set B, and B set A back with initiators [A, B], A returns
		// here without storing or notifying.
		if (initiators.contains(this)) {
			return;
		}
		// The value is stored before notifying, so observers that call get() see the new value.
		doSetValue(newValue, initiators);
		notifyChanged(initiators);
	}

	/**
	 * Changes the value without telling the observers.
	 */
	public void setWithoutNotify(T newValue) {
		doSetValue(newValue, new ArrayList<Object>());
	}

	protected void doSetValue(T newValue, Collection<Object> initiators) {
		mValue = newValue;
	}

	@Override
	public T get() {
		return mValue;
	}

	@Override
	public Class<T> getType() {
		return mType;
	}

	@Override
	public String toString() {
		T value = get();
		return value == null ? "" : value.toString();
	}
}
