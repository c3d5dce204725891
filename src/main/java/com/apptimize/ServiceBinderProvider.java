/*
 * Exposes the binder of the service's messenger; getService returns that same binder, typed as
 * Object.
 */
package com.apptimize;

import android.os.IBinder;

class ServiceBinderProvider implements BinderProvider {
    final ApptimizeService service;

    ServiceBinderProvider(ApptimizeService service) {
        this.service = service;
    }

    public IBinder getBinder() {
        return service.messenger.getBinder();
    }

    @Override
    public Object getService() {
        return getBinder();
    }
}
