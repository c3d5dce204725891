/*
 * Detaches observers from the observables that a view tree's bindings refer to. The tree is walked
 * depth-first, and each view's binding statements are resolved again against the model into
 * observables, whose observers are then all unsubscribed. A shared provider resolves references to
 * other views by id during that resolution.
 */
package minezo.binding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import minezo.binding.exception.AttributeNotDefinedException;

import java.util.Map;

/**
 *  Unsubscribes every observer from the observables bound to the views of a view tree.
 */

public class BinderPlusPlus {
	/**
	 * Its viewContext is reassigned before each statement is resolved, so that lookups search the
	 * tree of the view being unbound.
	 */
	private static RefViewAttributeProvider refViewAttributeProvider = new RefViewAttributeProvider();
	
	public static void unbindViews(View rootView, Object model){
		recursiveUnbind(rootView.getContext(), rootView, model);
	}
	
	/**
	 * Children are unbound before the view itself. Exceptions are caught at every level, so a
	 * failing view loses only its remaining attributes, not its siblings.
	 */
	private static void recursiveUnbind(Context context, View view, Object model){
		try {
			if (view instanceof ViewGroup){
				ViewGroup viewGroup = (ViewGroup)view;
				for (int i=0; i< viewGroup.getChildCount(); i++){
			        recursiveUnbind(context, viewGroup.getChildAt(i), model);
			    }
			}
			unbindView(context,view, model);
		} catch (Exception e) {
			
		}
    }
    
    private static void unbindView(Context context, View view, Object model){
    	for(Map.Entry<String, String> each: Binder.getBindingMapForView(view).getMapTable().entrySet()){
    		unBindAttributeWithObservable(context, view, each.getKey(), each.getValue(), model);
    	}
    }
	
    private static void unBindAttributeWithObservable(Context activity, View view, String attributeName, String statement, Object viewModel){
    	refViewAttributeProvider.viewContext = view;
    	IObservable<?> observable = null;
    	try {
    		// A syntax error leaves observable null, and the attribute is skipped.
    		observable = BindingSyntaxResolver.constructObservableFromStatement(activity, statement, viewModel, refViewAttributeProvider);
		} catch (BindingSyntaxResolver.SyntaxResolveException e) {
		} 
    	if (observable != null){
    		for(Observer obs: observable.getAllObservers()){
    			observable.unsubscribe(obs);
    		}
    	}
    }
    
    private static class RefViewAttributeProvider implements IReferenceObservableProvider{
    	
    	public View viewContext;
    	
    	@Override
		public IObservable<?> getReferenceObservable(int viewId,
				String attributeName) {
    		ViewAttribute<?, ?> result = null;
    		if (viewContext != null){
    			// Lookup starts at the root, so ids outside this subtree still resolve. An unknown
    			// id or undefined attribute yields null.
    			View view = viewContext.getRootView().findViewById(viewId);
    			if (view != null){
	    			try {
	    				result = Binder.getAttributeForView(view, attributeName);
					} catch (AttributeNotDefinedException e) {
					}
    			}
    		}
    		return result;
		}
    	
    }
}
