/*
 * Implements PresenterHost with only a weak reference to the activity, so the host does not keep
 * it alive. Each method reads the reference again: once the activity is collected, getContext and
 * getLoaderManager return null and isActive returns false.
 */
package com.dradatro.android.mvp.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import java.lang.ref.WeakReference;

public class WeakActivityHost implements PresenterHost
{
    private final WeakReference<FragmentActivity> activityRef;

    public WeakActivityHost(FragmentActivity activity)
    {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Context getContext()
    {
        return activityRef.get();
    }

    @Override
    public LoaderManager getLoaderManager()
    {
        FragmentActivity activity = activityRef.get();
        return activity == null ? null : activity.getSupportLoaderManager();
    }

    @Override
    public boolean isActive()
    {
        FragmentActivity activity = activityRef.get();
        // A finishing activity counts as inactive even before it is collected.
        return activity != null && !activity.isFinishing();
    }
}
