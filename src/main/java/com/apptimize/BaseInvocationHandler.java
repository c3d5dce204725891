/*
 * Base for reflective call handlers: invokeWithResult drops the result and delegates to invoke,
 * which throws UnsupportedOperationException unless a subclass overrides it.
 */
package com.apptimize;

import java.lang.reflect.Method;

public abstract class BaseInvocationHandler {
    public static int maxRetries;
    public static int retryCount;

    public void invoke(Method method, Object proxy, Object[] args) {
        throw new UnsupportedOperationException();
    }

    public void invokeWithResult(Method method, Object proxy, Object[] args, Object result) {
        invoke(method, proxy, args);
    }
}
