/*
 * Lists what presenters need from their screen: a context, a loader manager and a liveness check.
 */
package com.dradatro.android.mvp.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public interface PresenterHost
{
    Context getContext();

    LoaderManager getLoaderManager();

    boolean isActive();
}
