/*
 * Contract for a hook callback that also reports its active and enabled state.
 */
package com.apptimize;

import java.lang.reflect.Method;

public
interface ActivityHook {
    void onHook(Method m, int index, boolean isTracking);
    boolean isActive();
    boolean        isEnabled();
}
