/*
 * Base for presenters that talk to their view through a proxy found from the view class at
 * construction. Attach and detach calls are forwarded to the proxy so it can hold and replay view
 * actions.
 */
package com.dradatro.android.mvp.presenter2;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public abstract class BasePresenter<V extends MvpView> {
	protected final ViewProxy<V> viewProxy;
	protected final V view;
	
	public BasePresenter(Class<? extends V> viewCls) {
		viewProxy = ViewProxy.create(viewCls);
		// view() returns this proxy-supplied object, fixed at construction, not the attached view.
		view = viewProxy.getView();
	}
	
	@NonNull @UiThread
	protected V view() {
		return view;
	}

	public void onViewAttached(V view) {
		viewProxy.onViewAttached(view);
	}
	
	public void onViewDetached() {
		viewProxy.onViewDetached();
	}
	
	public abstract void destroy();
}
