// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.bridge.ReactApplicationContext.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Used by the stand-in ReactInstanceManager as the host activity comes and goes. */
    public void onHostChanged(Activity activity) {
        setCurrentActivity(activity);
    }
}
