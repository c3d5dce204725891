package com.apptimize;

import java.lang.reflect.Method;

/**
 * Records the result of the proxied call together with the Integer passed as its second argument.
 */
class MapPutHandler extends BaseInvocationHandler {

    final LifecycleRegistry owner;

    MapPutHandler(LifecycleRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void invokeWithResult(Method method, Object proxy, Object[] args, Object result) {
        if (result != null) {
            if (args.length >= 2 && args[1] != null && args[1] instanceof Integer) {
                owner.trackedEntries.put(result, (Integer) args[1]);
            }
        }
    }

}
