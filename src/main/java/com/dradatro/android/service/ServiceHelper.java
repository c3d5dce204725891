/*
 * Binds a component to DradatroService and sends it foreground start and stop commands. bind
 * stores the context as ConnectionListener when it implements it, binds with auto-create, and the
 * connection callback keeps the returned LocalBinder and reports onConnected. unbind must be
 * called with the same context to release the binding and clear the listener and binder. The
 * nested connection classes write into the helper's package-visible fields: the session one stores
 * the session binder and tells it to stop foreground, the sensor one forwards to the listener, and
 * the live tracking one ignores both events.
 */
package com.dradatro.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.service.impl.SessionService;

public class ServiceHelper {

    /**
     * Shared by all instances; incremented by bind and decremented by unbind whether or not a
     * binding was made, and only used for logging.
     */
    private volatile static int refCount = 0;
    private final ServiceConnection connection;
    /**
     * Package-visible so the nested connection classes can read it; null unless the bound context
     * implements ConnectionListener, and cleared again by unbind.
     */
    volatile ConnectionListener listener;
    volatile SessionService.SessionServiceBinder sessionBinder;
    volatile boolean sessionBound = false;
    private volatile DradatroService.LocalBinder serviceBinder;
    private volatile  boolean bound = false;

    public interface ConnectionListener {
        void onConnected(ServiceHelper helper);

        void onSensorServiceConnected();
    }

    public ServiceHelper() {
        this.connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Assumes DradatroService returns its LocalBinder from onBind; any other binder
                // type throws ClassCastException here.
                serviceBinder = (DradatroService.LocalBinder) service;
                if (listener != null) {
                    listener.onConnected(ServiceHelper.this);
                }
            }

            // Leaves serviceBinder unchanged; it is cleared only by unbind.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    /**
     * The listener is assigned before bindService so it is already set when onServiceConnected
     * fires; each call should be matched by unbind with the same context.
     */
    public void bind(Context context) {
        ServiceHelper.refCount++;
        Log.d("ServiceHelper", "onStart by " + context.getClass()
                .toString());
        if (context instanceof ConnectionListener) {
            this.listener = (ConnectionListener) context;
        }
        context.bindService(
                new Intent(context, DradatroService.class),
                this.connection,
                Context.BIND_AUTO_CREATE
        );
        this.bound = true;
    }

    public void unbind(Context context) {
        ServiceHelper.refCount--;
        Log.d("ServiceHelper", "onStop " + ServiceHelper.refCount);
        // Guarded by bound so a second unbind does not call unbindService again.
        if (this.bound) {
            context.unbindService(this.connection);
            this.bound = false;
        }
        this.listener = null;
        this.serviceBinder = null;
    }

    public void startForeground(Context context) {
        // Both commands go through startService with a boolean extra that DradatroService reads;
        // calling this does not bind.
        startForegroundWithExtras(context, null);
    }

    /**
     * The extras are copied after the command flag, so a bundle holding the key
     * "startForeGroundCommand" overrides the true value set here.
     */
    public void startForegroundWithExtras(Context context, Bundle extras) {
        final Intent intent = new Intent(context, DradatroService.class);
        intent.putExtra("startForeGroundCommand", true);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startService(intent);
    }

    public void stopForeground(Context context) {
        final Intent intent = new Intent(context, DradatroService.class);
        intent.putExtra("stopForeGroundCommand", true);
        context.startService(intent);
    }

    /**
     * Null until the service connects and again after unbind, so callers must check before use.
     */
    public DradatroService.LocalBinder getService() {
        return this.serviceBinder;
    }

    static class SessionServiceConnection implements ServiceConnection {
        final ServiceHelper serviceHelper;

        SessionServiceConnection(ServiceHelper serviceHelper) {
            this.serviceHelper = serviceHelper;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    	// The binder is stored and the flag set before stopForeground is called on it, so the
    	// helper's fields are valid by the time the service reacts.
    	this.serviceHelper.sessionBinder = (SessionService.SessionServiceBinder) iBinder;
    	this.serviceHelper.sessionBound = true;
    	this.serviceHelper.sessionBinder.stopForeground();
        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    static class SensorServiceConnection implements ServiceConnection {
        final ServiceHelper serviceHelper;

        SensorServiceConnection(ServiceHelper serviceHelper) {
            this.serviceHelper = serviceHelper;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    	// Checked because unbind clears the listener, and a connection can report after that.
    	if (this.serviceHelper.listener != null) {
    	    this.serviceHelper.listener.onSensorServiceConnected();
    	}
        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    static class LiveTrackingServiceConnection implements ServiceConnection {
        final ServiceHelper serviceHelper;

        LiveTrackingServiceConnection(ServiceHelper serviceHelper) {
            this.serviceHelper = serviceHelper;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
