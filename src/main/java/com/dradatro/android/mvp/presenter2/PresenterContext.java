/*
 * Gives a presenter its host's context, loader manager and liveness without exposing the host
 * itself.
 */
package com.dradatro.android.mvp.presenter2;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public interface PresenterContext {
	Context getContext();
	LoaderManager getLoaderManager();
	boolean isActive();
}
