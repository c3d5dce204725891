/*
 * Receives the change and its initiators from each subscribed observable collection.
 */
package minezo.binding;

import java.util.Collection;

public interface CollectionObserver {
	void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg args, Collection<Object> initiators);
}
