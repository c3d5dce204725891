package com.zendelia.sdk.view.context;

import android.content.Context;

/**
 * This is responsible for managing access to Android's view methods and information.
 * It is a singleton implementation.
 */
public class ViewContext {
	
	/**
	 * Holds the single shared instance. It is created lazily and never reset, so whatever context
	 * was last set stays visible to every caller.
	 */
	private static ViewContext viewContext = null;

	/**
	 * Starts as null. Targeting getters dereference it directly, so setCurrentContext must be
	 * called before any of them run.
	 */
	private Context currentContext = null;
	private String currentViewName = null;
	
	private ViewContext() {}
	
	/**
	 * Gets or creates instance of context manager.
	 * 
	 * @return instance of ViewContext.
	 */
	public static ViewContext getInstance() {
		
		// The check and the assignment are not synchronized, so two threads entering at once could
		// each create an instance. Only the last one assigned is kept.
		if(viewContext == null) {
			viewContext = new ViewContext();
		}
		
		return viewContext;
	}
	
	/**
	 * Returns current context of the view using the SDK.
	 * 
	 * @return current arbitrary context of the view using the SDK.
	 */
	public Context getCurrentContext() {
		return currentContext;
	}

	/**
	 * Sets current arbitrary context of the view using the SDK.
	 * 
	 * @param currentContext current arbitrary context of the view using the SDK.
	 */
	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}

	/**
	 * Returns the name of the view using the SDK.
	 * 
	 * @return the name of the view using the SDK.
	 */
	public String getCurrentViewName() {
		return currentViewName;
	}
	
	/**
	 * Sets the name of the view using the SDK.
	 * 
	 * @param currentViewName the name of the view using the SDK.
	 */
	public void setCurrentViewName(String currentViewName) {
		this.currentViewName = currentViewName;
	}
}
