/*
 * Base for presenters that reach their view through a ViewProxy. The view field is fixed at
 * construction from the proxy, while attachView and detachView pass the real view's arrival and
 * departure to that proxy.
 */
package com.dradatro.android.mvp.presenter;

import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public abstract class BasePresenter<V extends MvpView>
{
    protected final ViewProxy<V> proxy;
    protected final V view;

    public BasePresenter(Class<? extends V> viewClass)
    {
        proxy = ViewProxy.create(viewClass);
        this.view = proxy.getView();
    }

    public void attachView(V view)
    {
        proxy.onViewAttached(view);
    }

    public abstract void start();

    public void detachView()
    {
        proxy.onViewDetached();
    }
}
