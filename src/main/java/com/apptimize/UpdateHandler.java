package com.apptimize;

import java.lang.reflect.Method;

/**
 * Passes the proxied object to the owning registry.
 */
class UpdateHandler extends BaseInvocationHandler {
    final LifecycleRegistry owner;

    UpdateHandler(LifecycleRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Method method, Object proxy, Object[] args) {
        LifecycleRegistry.access$1200(owner, proxy);
    }

}
