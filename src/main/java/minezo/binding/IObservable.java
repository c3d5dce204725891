package minezo.binding;

import java.util.Collection;

/**
 * A value that tells its observers when it changes. The initiators collection passed along a
 * change names every object the change already went through, so a two-way binding does not echo
 * a value back to where it came from.
 */
public interface IObservable<T> {
	void subscribe(Observer observer);

	void unsubscribe(Observer observer);

	Observer[] getAllObservers();

	void notifyChanged();

	void notifyChanged(Object initiator);

	void notifyChanged(Collection<Object> initiators);

	void set(T newValue);

	void set(T newValue, Collection<Object> initiators);

	T get();

	Class<T> getType();
}
