package com.dradatro.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.service.impl.SessionService;

class ServiceHelper$1 implements ServiceConnection {
    final ServiceHelper serviceHelper;

    ServiceHelper$1(ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }

    /**
     * Sets the binder and flag that ServiceHelper uses for unbinding and for foreground switching.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
	this.serviceHelper.sessionBinder = (SessionService.SessionServiceBinder) iBinder;
	this.serviceHelper.sessionBound = true;
	// A connected UI means the session service need not stay in the foreground.
	this.serviceHelper.sessionBinder.stopForeground();
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
