/*
 * Wraps an ArrayList so that every change is reported to the collection observers. Each operation
 * changes the list while holding its lock. It then builds an event with the action, the items and
 * their index, and sends it after the lock is released, so observer callbacks never run under the
 * lock. Reads take the same lock, and iterators and sublists are copies.
 */
package minezo.binding.collections;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.CollectionChangedEventArg.Action;
import minezo.binding.ObservableCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list whose changes (add, remove, replace, clear) are told to its CollectionObservers. Reads
 * and writes are synchronized on the list, so a trace may grow on one thread while another
 * reads it.
 */
public class ArrayListObservable<T> extends ObservableCollection<T> implements List<T> {
	private final Class<T> mType;
	/**
	 * Holds the items and serves as the lock for every read and write.
	 */
	private final ArrayList<T> mList = new ArrayList<T>();

	public ArrayListObservable(Class<T> type) {
		mType = type;
	}

	public ArrayListObservable(Class<T> type, T[] initArray) {
		this(type);
		if (initArray != null) {
			// No event is sent here, since no observer can have subscribed yet.
			mList.addAll(Arrays.asList(initArray));
		}
	}

	@Override
	public Class<T> getComponentType() {
		return mType;
	}

	@Override
	public T getItem(int position) {
		return get(position);
	}

	/**
	 * Replaces the whole content with the given items and tells the observers once.
	 */
	public void setArray(T[] newArray) {
		synchronized (mList) {
			mList.clear();
			if (newArray != null) {
				mList.addAll(Arrays.asList(newArray));
			}
		}
		// Observers are told even when both the old and the new content are empty.
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Reset, null, 0));
	}

	@Override
	public int size() {
		synchronized (mList) {
			return mList.size();
		}
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public boolean contains(Object o) {
		synchronized (mList) {
			return mList.contains(o);
		}
	}

	/**
	 * Iterates over a copy, so the list may change while it is walked.
	 */
	@Override
	public Iterator<T> iterator() {
		synchronized (mList) {
			return new ArrayList<T>(mList).iterator();
		}
	}

	@Override
	public Object[] toArray() {
		synchronized (mList) {
			return mList.toArray();
		}
	}

	@Override
	public <E> E[] toArray(E[] a) {
		synchronized (mList) {
			return mList.toArray(a);
		}
	}

	@Override
	public boolean add(T item) {
		int index;
		synchronized (mList) {
			// The index is the size before adding, so with three items the new one is reported at
			// 3; it is read under the same lock as the add.
			index = mList.size();
			mList.add(item);
		}
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Add, Collections.singletonList(item), index));
		return true;
	}

	@Override
	public void add(int index, T item) {
		synchronized (mList) {
			// A bad index throws here, before any event is sent.
			mList.add(index, item);
		}
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Add, Collections.singletonList(item), index));
	}

	@Override
	public boolean remove(Object o) {
		int index;
		synchronized (mList) {
			// Only the first equal element is removed; the event carries the given object and the
			// index it had.
			index = mList.indexOf(o);
			if (index < 0) {
				return false;
			}
			mList.remove(index);
		}
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Remove, Collections.singletonList(o), index));
		return true;
	}

	@Override
	public T remove(int index) {
		T removed;
		synchronized (mList) {
			removed = mList.remove(index);
		}
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Remove, Collections.singletonList(removed), index));
		return removed;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		synchronized (mList) {
			return mList.containsAll(c);
		}
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		int index;
		synchronized (mList) {
			index = mList.size();
			// An empty collection changes nothing, so no event is sent.
			if (!mList.addAll(c)) {
				return false;
			}
		}
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Add, new ArrayList<T>(c), index));
		return true;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		synchronized (mList) {
			if (!mList.addAll(index, c)) {
				return false;
			}
		}
		// The event reports the items at the index where the first of them was inserted.
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Add, new ArrayList<T>(c), index));
		return true;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean changed;
		synchronized (mList) {
			changed = mList.removeAll(c);
		}
		if (changed) {
			// The index is -1 because removed items may have come from many positions; the items
			// listed are all of c, including those that were not in the list.
			notifyCollectionChanged(new CollectionChangedEventArg(Action.Remove, new ArrayList<Object>(c), -1));
		}
		return changed;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean changed;
		synchronized (mList) {
			changed = mList.retainAll(c);
		}
		if (changed) {
			// Which items were dropped is not tracked, so observers get a Reset, here with index
			// -1.
			notifyCollectionChanged(new CollectionChangedEventArg(Action.Reset, null, -1));
		}
		return changed;
	}

	@Override
	public void clear() {
		synchronized (mList) {
			mList.clear();
		}
		// Sent even when the list was already empty.
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Reset, null, 0));
	}

	@Override
	public T get(int index) {
		synchronized (mList) {
			return mList.get(index);
		}
	}

	@Override
	public T set(int index, T element) {
		T old;
		synchronized (mList) {
			old = mList.set(index, element);
		}
		// Only the new element travels in the event; the replaced one is returned to the caller.
		notifyCollectionChanged(new CollectionChangedEventArg(Action.Replace, Collections.singletonList(element), index));
		return old;
	}

	@Override
	public int indexOf(Object o) {
		synchronized (mList) {
			return mList.indexOf(o);
		}
	}

	@Override
	public int lastIndexOf(Object o) {
		synchronized (mList) {
			return mList.lastIndexOf(o);
		}
	}

	/**
	 * The iterators below work on a copy; changes through them do not reach the list.
	 */
	@Override
	public java.util.ListIterator<T> listIterator() {
		synchronized (mList) {
			return new ArrayList<T>(mList).listIterator();
		}
	}

	@Override
	public java.util.ListIterator<T> listIterator(int index) {
		synchronized (mList) {
			return new ArrayList<T>(mList).listIterator(index);
		}
	}

	/**
	 * A copy of the range, not a view on it.
	 */
	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		synchronized (mList) {
			// Copied under the lock, so the range reflects one consistent moment.
			return new ArrayList<T>(mList.subList(fromIndex, toIndex));
		}
	}
}
