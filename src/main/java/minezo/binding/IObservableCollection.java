package minezo.binding;

/**
 * A collection that tells its CollectionObservers when items are added, removed or replaced.
 * Adapters of list views read it by position.
 */
public interface IObservableCollection<T> extends Iterable<T> {
	void subscribe(CollectionObserver observer);

	void unsubscribe(CollectionObserver observer);

	int size();

	T getItem(int position);

	Class<T> getComponentType();

	/**
	 * Called before position is shown; a cursor-backed collection loads that row here.
	 */
	void onLoad(int position);
}
