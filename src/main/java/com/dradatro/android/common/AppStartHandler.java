package com.dradatro.android.common;

import android.app.Application;

/**
 * What an app build does once when its application object is created.
 */
public interface AppStartHandler {

    void onAppCreate(Application application);
}
