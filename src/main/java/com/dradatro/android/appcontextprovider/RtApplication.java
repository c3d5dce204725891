/*
 * Multidex-based Application subclass that stores itself in a static volatile field when onCreate
 * runs.
 */
package com.dradatro.android.appcontextprovider;

import android.support.multidex.MultiDexApplication;

public class RtApplication extends MultiDexApplication {
    private static volatile RtApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
