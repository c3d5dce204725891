package minezo.binding;

/**
 * Finds the observable of another view's attribute, for statements that refer to a view by id.
 */
public interface IReferenceObservableProvider {
	IObservable<?> getReferenceObservable(int viewId, String attributeName);
}
