/*
 * Subclass of the platform list activity that reports each lifecycle callback to the LcCallbacks
 * object held by LcContext, then runs the platform's own handling. Reporting happens only when
 * LcContext was built with automatic lifecycle enabled; otherwise each override just calls its
 * super method.
 */
package com.elnetec.android.app;

import android.os.Bundle;

public abstract class ListActivity extends android.app.ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If no LcContext was constructed yet, getInstance() creates one without lifecycle
		// callbacks, so this check is false; it also guards against the null that
		// getActivityLcCallbacks() returns in that case.
		if (LcContext.getInstance().isLifecycleInEffect()) {
			LcContext.getInstance().getActivityLcCallbacks().onActivityCreate(this, savedInstanceState);
		}
		// The report comes before super, so the callback runs before the platform's own creation
		// work, here and in every override below.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (LcContext.getInstance().isLifecycleInEffect()) {
			LcContext.getInstance().getActivityLcCallbacks().onActivityPostCreate(this, savedInstanceState);
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityRestart(this);
        }
		super.onRestart();
	}

	@Override
	protected void onStart() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityStart(this);
        }
		super.onStart();
	}

	@Override
	protected void onResume() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityResume(this);
        }
		super.onResume();
	}

	@Override
	protected void onPostResume() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityPostResume(this);
        }
		super.onPostResume();
	}

	@Override
	protected void onPause() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityPause(this);
        }
		super.onPause();
	}

	@Override
	protected void onStop() {
        // The same guard applies to every later callback, so stop and destroy are reported only
        // while lifecycle collection is in effect.
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityStop(this);
        }
		super.onStop();
	}

	@Override
	protected void onDestroy() {
        if (LcContext.getInstance().isLifecycleInEffect()) {
        	LcContext.getInstance().getActivityLcCallbacks().onActivityDestroy(this);
        }
		super.onDestroy();
	}

}
