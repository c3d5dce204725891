/*
 * Callbacks through which a host passes on context attachment, low-memory signals, and activity
 * resume, focus and pause events.
 */
package com.dradatro.android.content.react;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

public interface HostLifecycleListener {
    void attachContext(Context context);

    void onHostLowMemory();

    void onHostResume(@NonNull Activity activity);

    void onHostFocusChanged(@NonNull Activity activity, boolean hasFocus);

    void onHostPause(@NonNull Activity activity);
}
