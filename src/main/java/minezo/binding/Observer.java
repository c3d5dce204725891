package minezo.binding;

import java.util.Collection;

/**
 * Receives the changes of the observables it subscribed to.
 */
public interface Observer {
	void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators);
}
