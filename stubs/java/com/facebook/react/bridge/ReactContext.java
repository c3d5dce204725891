// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.bridge.ReactContext: the context of a React instance. With no JavaScript running,
// a JavaScript module's calls (getJSModule) reach nobody and return nothing.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<Class<?>, Object>();
    /**
     * Held as a strong reference here, whereas React Native's ReactContext keeps the current
     * activity behind a weak reference, so in this stub it stays reachable until replaced.
     */
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        Object module = jsModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.getName().equals("equals") ? proxy == args[0]
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                        : "JavaScriptModule(" + method.getDeclaringClass().getName() + ")";
                            }
                            return null;
                        }
                    });
            jsModules.put(jsInterface, module);
        }
        return jsInterface.cast(module);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
