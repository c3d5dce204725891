/*
 * Keeps the observer list for the observable collections, and subclasses call
 * notifyCollectionChanged after each change. Every observer is called from a snapshot, with a
 * fresh initiators list that holds only this collection.
 */
package minezo.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Observer bookkeeping shared by the observable collections.
 */
public abstract class ObservableCollection<T> implements IObservableCollection<T> {
	private final List<CollectionObserver> mObservers = new ArrayList<CollectionObserver>();

	@Override
	public void subscribe(CollectionObserver observer) {
		synchronized (mObservers) {
			if (observer != null && !mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	@Override
	public void unsubscribe(CollectionObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public CollectionObserver[] getAllObservers() {
		synchronized (mObservers) {
			return mObservers.toArray(new CollectionObserver[mObservers.size()]);
		}
	}

	public void notifyCollectionChanged(CollectionChangedEventArg args) {
		Collection<Object> initiators = new ArrayList<Object>();
		initiators.add(this);
		for (CollectionObserver observer : getAllObservers()) {
			// Unlike Observable, no observer is skipped here.
			observer.onCollectionChanged(this, args, initiators);
		}
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void onLoad(int position) {
	}
}
