/*
 * Keeps a presenter across activity recreation by storing it in a support-library loader, then
 * hands it to the callbacks on the main thread. load registers this class under loader id 0.
 * onCreateLoader calls createPresenter only when a new loader is made, and the background load
 * returns that same presenter. Delivery is posted and checked against host.isActive before and
 * after posting. When the loader is reset, it detaches the presenter's view.
 */
package com.dradatro.android.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

public class ViewLoaderHelper<T extends BasePresenter> implements LoaderManager.LoaderCallbacks
{
    private static class ViewPresenterLoader<T extends BasePresenter> extends AsyncTaskLoader
    {
        private T presenter;

        @Override
        public Object loadInBackground()
        {
            return getPresenter();
        }

        public ViewPresenterLoader(Context context, T presenter)
        {
            super(context);
            this.presenter = presenter;
            // Flags pending content so the first start forces a load; later starts with no change
            // skip it.
            onContentChanged();
        }

        public T getPresenter()
        {
            return presenter;
        }

        @Override
        protected void onStartLoading()
        {
            super.onStartLoading();
            if (takeContentChanged())
            {
                forceLoad();
            }
        }

        @Override
        protected void onReset()
        {
            super.onReset();
            // The loader is reset when its screen is gone for good: the presenter lets go of its view.
            presenter.detachView();
        }
    }


    public interface ViewCallbacks<T>
    {
        T createPresenter();

        void onResult(T presenter);
    }

    private final PresenterHost host;
    private final ViewCallbacks<T> callbacks;

    public ViewLoaderHelper(FragmentActivity activity, ViewCallbacks<T> callbacks)
    {
        host = new WeakActivityHost(activity);
        this.callbacks = callbacks;
    }

    @Deprecated
    public void load(LoaderManager loaderManager)
    {
        // Takes the LoaderManager from the caller instead of the host and always uses id 0, so two
        // helpers on one manager would share the same loader.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args)
    {
        return new ViewPresenterLoader<>(host.getContext(), callbacks.createPresenter());
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data)
    {
        // The unchecked cast holds because loadInBackground returns the presenter made by
        // createPresenter.
        final T model = (T) data;
        deliverResult(loader, model);
    }

    public void deliverResult(Loader<T> loader, final T data)
    {
        if (host.isActive())
        {
            // Posting moves onResult out of onLoadFinished. The repeated isActive check drops the
            // result if the activity finished in the meantime.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (host.isActive())
                    {
                        ViewLoaderHelper.this.callbacks.onResult(data);
                    }
                }
            });
        }
    }

    /**
     * Empty on purpose here; the detach happens in ViewPresenterLoader.onReset.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {
    }
}
