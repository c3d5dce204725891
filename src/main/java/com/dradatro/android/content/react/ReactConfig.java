/*
 * Supplies the Application instance and whether developer mode is on.
 */
package com.dradatro.android.content.react;

import android.app.Application;

public interface ReactConfig {
    Application getApplication();

    boolean isDeveloperMode();
}
