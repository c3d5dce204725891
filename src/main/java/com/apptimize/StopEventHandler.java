/*
 * Handler that, on any proxied call, sends KeyResolver.EVENT_KEY through the owner's eventSink
 * with no payload and ignores the method and its arguments.
 */
package com.apptimize;

import java.lang.reflect.Method;

class StopEventHandler extends BaseInvocationHandler {
    final IntegrationBridge owner;

    /**
     * The token is unused; it only selects the private constructor.
     */
    StopEventHandler(IntegrationBridge owner, HandlerToken token) {
        this(owner);
    }

    private StopEventHandler(IntegrationBridge owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Method method, Object proxy, Object[] args) {
        owner.eventSink.send(KeyResolver.EVENT_KEY);
    }
}
