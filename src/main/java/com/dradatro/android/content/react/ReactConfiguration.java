/*
 * Supplies the application and the developer-support flag that decide how ReactNativeManager
 * builds its instance and logs.
 */
package com.dradatro.android.content.react;

import android.app.Application;

public interface ReactConfiguration {
    Application getApplication();

    boolean isDeveloperSupportEnabled();
}
