/*
 * A listener with no-argument callbacks for entering and for exiting.
 */
package com.apptimize;

public interface ViewLifecycleListener {
    void onEnter();

    void onExit();
}
