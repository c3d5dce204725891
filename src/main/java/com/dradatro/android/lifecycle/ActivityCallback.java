/*
 * One listener method per activity lifecycle stage, each given the activity the event concerns.
 */
package com.dradatro.android.lifecycle;

import android.app.Activity;

public interface ActivityCallback {

    void onStarted(Activity activity);

    void onStopped(Activity activity);

    void onCreated(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onDestroyed(Activity activity);
}
