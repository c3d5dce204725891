/*
 * Implements PresenterContext over a weak reference to a FragmentActivity, so every call sees the
 * activity only while it is still reachable.
 */
package com.dradatro.android.mvp.presenter2;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import java.lang.ref.WeakReference;

public class WeakActivityContext implements PresenterContext {
	private final WeakReference<FragmentActivity> activityRef;
	
	public WeakActivityContext(FragmentActivity activity) {
		activityRef = new WeakReference<FragmentActivity>(activity);
	}

	@Override
	public Context getContext() {
		// Returns null once the activity has been collected.
		return activityRef.get();
	}

	@Override
	public LoaderManager getLoaderManager() {
		FragmentActivity activity = activityRef.get();
		return activity == null ? null : activity.getSupportLoaderManager();
	}

	@Override
	public boolean isActive() {
		FragmentActivity activity = activityRef.get();
		// A finishing activity counts as inactive even while it is still reachable.
		return activity != null && !activity.isFinishing();
	}
}
