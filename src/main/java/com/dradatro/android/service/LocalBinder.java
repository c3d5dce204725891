package com.dradatro.android.service;

import android.app.Service;
import android.os.Binder;

/**
 * This is a simple implementation of the "local binder"
 */
public class LocalBinder<T extends Service> extends Binder {

    /**
     * Holds the service instance passed in at construction.
     */
    private T service;

    public LocalBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }

}
