/*
 * Keeps a presenter inside a support Loader so it outlives configuration changes, and hands it
 * back to the host. loadPresenter asks the host's LoaderManager for a loader. The presenter comes
 * from createPresenter only when the loader is first created; later calls with the same id reuse
 * the existing loader and its presenter. The result reaches onPresenterReady through a posted
 * runnable, and only while the host is active. The presenter is destroyed when the loader is
 * reset.
 */
package com.dradatro.android.mvp.presenter2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

public class PresenterLoaderCallbacks<T extends BasePresenter<?>>
		implements LoaderManager.LoaderCallbacks<T> {
	public static interface PresenterCallbacks<T> {
		T createPresenter();
		void onPresenterReady(T presenter);
	}
	
	private final PresenterCallbacks<T> callbacks;
	private final PresenterContext presenterContext;
	
	
	public PresenterLoaderCallbacks(FragmentActivity activity,
			PresenterCallbacks<T> callbacks) {
		// Held weakly so these callbacks, which the loader manager keeps, do not keep the activity
		// alive.
		this.presenterContext = new WeakActivityContext(activity);
		this.callbacks = callbacks;
	}
	
	@Deprecated
	public void startLoader(LoaderManager loaderManager) {
		loaderManager.initLoader(0, null, this);
	}
	
	public boolean loadPresenter() {
		return loadPresenter(0);
	}
	
	/**
	 * Returns false when the activity has been collected and there is no loader manager to ask.
	 */
	public boolean loadPresenter(int loaderId) {
		LoaderManager loaderManager = presenterContext.getLoaderManager();
		if (loaderManager != null) {
			loaderManager.initLoader(loaderId, null, this);
			return true;
		}
		return false;
	}
	
	@Override
	public Loader<T> onCreateLoader(int id, Bundle args) {
		return new PresenterLoader<T>(
				presenterContext.getContext(), callbacks.createPresenter());
	}
	
	public void deliverPresenter(Loader<T> loader, final T presenter) {
		if (!presenterContext.isActive())
			return;
		
		// The Handler binds to the calling thread's looper, the one loader results arrive on.
		// Posting moves the callback out of onLoadFinished, and activity state is checked again
		// when the runnable runs.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (presenterContext.isActive()) {
					callbacks.onPresenterReady(presenter);
				}
			}
		});
	}
	
	@Override
	public void onLoadFinished(Loader<T> loader, T presenter) {
		deliverPresenter(loader, presenter);
	}

	@Override
	public void onLoaderReset(Loader<T> loader) {/* nothing to do*/}
	
	private static class PresenterLoader<T extends BasePresenter<?>>
			extends AsyncTaskLoader<T> {
		private T presenter;
		
		public PresenterLoader(Context context, T presenter) {
			super(context);
            this.presenter = presenter;
            // Marks content as changed so the first onStartLoading forces a load; later starts
            // find no change and start nothing new.
            this.onContentChanged();
		}
		
		public T getPresenter() {
			return presenter;
		}
		
		@Override
        protected void onStartLoading() {
			super.onStartLoading();
			if (takeContentChanged())
				this.forceLoad();
		}

		@Override
		protected void onReset() {
			super.onReset();
			
			// Reset ends the loader's life, so the presenter is destroyed with it.
			presenter.destroy();
		}
		
		@Override
		public T loadInBackground() {
			// No background work happens; the presenter built in onCreateLoader is returned as the
			// result.
			return getPresenter();
		}
	}
}
