package com.dradatro.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceHelper$3 implements ServiceConnection {
    final ServiceHelper serviceHelper;

    ServiceHelper$3(ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }

    /**
     * The binding keeps the live tracking service alive; the binder itself is not used.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
