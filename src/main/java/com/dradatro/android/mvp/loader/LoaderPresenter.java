/*
 * Keeps a model supplied by the view inside a support-library loader, so the same object outlives
 * activity recreation, and hands it back on the main thread. loadWithId registers this class with
 * the host's LoaderManager. onCreateLoader asks the callbacks for a model only when a new loader
 * is made, and the background load just returns that object. onLoadFinished posts delivery,
 * checked against host.isActive before and after posting. onLoaderReset tells the callbacks to let
 * go.
 */
package com.dradatro.android.mvp.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.dradatro.android.mvp.presenter.PresenterHost;
import com.dradatro.android.mvp.presenter.WeakActivityHost;

public class LoaderPresenter<T extends LoadableView> implements LoaderManager.LoaderCallbacks
{
    public static class PresenterLoader<T extends LoadableView> extends AsyncTaskLoader
    {
        private T model;

        @Override
        public Object loadInBackground()
        {
            return getModel();
        }

        public PresenterLoader(Context context, T model)
        {
            super(context);
            this.model = model;
            // Marking the content as changed makes the first onStartLoading call forceLoad; later
            // starts with no new change do not load again.
            onContentChanged();
        }

        public T getModel()
        {
            return model;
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
            // Drops the model on reset so the loader no longer holds it.
            model = null;
        }
    }

    public interface ResultCallbacks<T>
    {
        T provideModel();

        void onResult(T model);

        void onReset();

    }

    final PresenterHost host;
    final ResultCallbacks<T> callbacks;

    public LoaderPresenter(FragmentActivity activity, ResultCallbacks<T> callbacks)
    {
        host = new WeakActivityHost(activity);
        this.callbacks = callbacks;
    }

    public boolean load()
    {
        return loadWithId(0);
    }

    public boolean loadWithId(int loaderId)
    {
        final LoaderManager manager = host.getLoaderManager();
        if (manager != null)
        {
            // initLoader reuses a loader already registered under this id, so provideModel is not
            // called again after a configuration change.
            manager.initLoader(loaderId, null, this);
            return true;
        }
        // False means the activity has already been collected and nothing was started.
        return false;
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args)
    {
        return new PresenterLoader<>(host.getContext(), callbacks.provideModel());
    }


    @Override
    public void onLoadFinished(final Loader loader, final Object data)
    {
        final T model = (T) data;
        deliverResult(loader, model);
    }

    public void deliverResult(Loader<T> loader, final T data)
    {
        if (host.isActive())
        {
            // The Handler binds to the calling thread's looper, so onResult runs in a later
            // message instead of inside onLoadFinished. The second isActive check covers an
            // activity that finishes between posting and running.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (host.isActive())
                    {
                        LoaderPresenter.this.callbacks.onResult(data);
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        callbacks.onReset();
    }
}
