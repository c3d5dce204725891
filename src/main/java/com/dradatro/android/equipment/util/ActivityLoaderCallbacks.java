/*
 * Passes a screen's presenter through a LoaderManager loader so the same object comes back after a
 * configuration change. onCreateLoader asks the listener to build the object, and ContentLoader
 * returns it unchanged from its background load. onLoadFinished then hands it back through
 * onDataLoaded, onLoaded and attachPresenter.
 */
package com.dradatro.android.equipment.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

public class ActivityLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {
    private EquipmentLoaderListener<T> dataSource;
    private Context context;

    public ActivityLoaderCallbacks(Context context, EquipmentLoaderListener<T> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        // The listener's object is built here, on the calling thread, and only when LoaderManager
        // has no loader for the id; a recreated screen gets the existing object through
        // onLoadFinished instead.
        return new ContentLoader<>(context, dataSource.loadData());
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        dataSource.onDataLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        // no op
    }

    public static class ContentLoader<T> extends AsyncTaskLoader<T> {
        private T data;

        public ContentLoader(Context context, T data) {
            super(context);
            this.data = data;
            // While the loader is not started, this only sets the content-changed flag that
            // onStartLoading consumes.
            onContentChanged();
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();

            // The content was marked as changed in the constructor, so the first start triggers a load.
            if (takeContentChanged()) {
                forceLoad();
            }
        }

        @Override
        public T loadInBackground() {
            return data;
        }
    }

    public interface EquipmentLoaderListener<T> {
        /**
         * The screens build their presenter here; it survives configuration changes in the loader.
         */
        T createPresenter();

        default T loadData() {
            return createPresenter();
        }

        default void onDataLoaded(T data) {
            onLoaded(data);
        }

        default void onLoaded(T data) {
            attachPresenter(data);
        }

        default void attachPresenter(T presenter) {
        }
    }

}
