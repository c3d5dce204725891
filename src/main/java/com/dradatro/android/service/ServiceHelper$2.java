package com.dradatro.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceHelper$2 implements ServiceConnection {
    final ServiceHelper serviceHelper;

    ServiceHelper$2(ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }

    /**
     * The listener is optional; if it is set after connection, this notification is not repeated.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	if (this.serviceHelper.listener != null) {
	    this.serviceHelper.listener.onSensorServiceConnected();
	}
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
