/*
 * Callbacks that ReactNativeManager relays from its notify and app-exit methods; resume, pause and
 * focus arrive on the UI thread with the stored current activity.
 */
package com.dradatro.android.content.react;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

public interface ReactLifecycleListener {

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onContextChanged(Context context);

    void onDestroy();

    void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus);
}
