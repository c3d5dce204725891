package com.dradatro.android.common.util.events;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.filter.EventFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's event hub. An observer registers a handler method by name for one event class; every
 * event fired afterwards is handed to each handler registered for its class (or a superclass of
 * it), in the order of registration. fire delivers on the calling thread, fireAsync on one
 * background thread, so async events keep their order. The hub holds observers until they
 * unregister.
 */
public class EventManager {

    private static final String TAG = "EventManager";

    /**
     * Where the handler method is declared, seen from the registered observer: in its own class,
     * in its superclass, in the superclass of that, or in a superclass taking a wider event type
     * (such as Event). The lookup walks the whole class chain in any case, so the hint never hides
     * a handler.
     */
    public enum EventMethodCallType {
        CLASS, SUPERCLASS, SUPERCLASS_SUPERCLASS, SUPERCLASS_GENERIC
    }

    private static EventManager instance;

    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    private final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void registerObserver(Object observer, String methodName, Class<?> eventClass) {
        add(observer, methodName, eventClass, EventMethodCallType.CLASS, null);
    }

    public void registerObserver(Object observer, String methodName, Class<?> eventClass, EventMethodCallType callType) {
        add(observer, methodName, eventClass, callType, null);
    }

    public void registerListener(Object observer, String methodName, Class<?> eventClass) {
        add(observer, methodName, eventClass, EventMethodCallType.CLASS, null);
    }

    public void register(Object observer, String methodName, Class<?> eventClass) {
        add(observer, methodName, eventClass, EventMethodCallType.CLASS, null);
    }

    public void register(Object observer, String methodName, Class<?> eventClass, EventMethodCallType callType) {
        add(observer, methodName, eventClass, callType, null);
    }

    public void register(Object observer, String methodName, Class<?> eventClass, EventFilter filter, EventMethodCallType callType) {
        add(observer, methodName, eventClass, callType, filter);
    }

    /**
     * Registers a handler that only gets the events the filter accepts.
     */
    public void addListener(Object observer, String methodName, Class<?> eventClass, EventFilter filter) {
        add(observer, methodName, eventClass, EventMethodCallType.CLASS, filter);
    }

    public void unregisterObserver(Object observer, Class<?> eventClass) {
        remove(observer, eventClass);
    }

    public void unregisterListener(Object observer, Class<?> eventClass) {
        remove(observer, eventClass);
    }

    public void unregister(Object observer, Class<?> eventClass) {
        remove(observer, eventClass);
    }

    public void removeListener(Object observer, Class<?> eventClass) {
        remove(observer, eventClass);
    }

    /**
     * Hands the event to every handler registered for its type, on the calling thread.
     */
    public void fire(Object event) {
        if (event == null) {
            return;
        }
        for (Registration registration : registrations) {
            if (registration.eventClass.isInstance(event)) {
                registration.deliver(event);
            }
        }
    }

    /**
     * Like fire, on the hub's background thread.
     */
    public void fireAsync(final Object event) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fire(event);
            }
        });
    }

    private void add(Object observer, String methodName, Class<?> eventClass, EventMethodCallType callType, EventFilter filter) {
        for (Registration registration : registrations) {
            if (registration.observer == observer && registration.eventClass == eventClass
                    && registration.method.getName().equals(methodName)) {
                return;
            }
        }
        Method method = findMethod(observer.getClass(), methodName, eventClass);
        if (method == null) {
            Log.e(TAG, "no method " + methodName + "(" + eventClass.getSimpleName() + ") in "
                    + observer.getClass().getName() + " (" + callType + ")");
            return;
        }
        registrations.add(new Registration(observer, eventClass, method, filter));
    }

    private void remove(Object observer, Class<?> eventClass) {
        for (Registration registration : registrations) {
            if (registration.observer == observer && registration.eventClass == eventClass) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * The nearest method of that name with one parameter that takes the event class, from the
     * observer's class up to Object.
     */
    private static Method findMethod(Class<?> type, String methodName, Class<?> eventClass) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (method.getName().equals(methodName) && parameters.length == 1
                        && parameters[0].isAssignableFrom(eventClass)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static final class Registration {
        final Object observer;
        final Class<?> eventClass;
        final Method method;
        final EventFilter filter;

        Registration(Object observer, Class<?> eventClass, Method method, EventFilter filter) {
            this.observer = observer;
            this.eventClass = eventClass;
            this.method = method;
            this.filter = filter;
        }

        @SuppressWarnings("unchecked")
        void deliver(Object event) {
            try {
                if (filter != null && event instanceof Event && !filter.accepts((Event) event)) {
                    return;
                }
                method.invoke(observer, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "handler " + method.getName() + " failed for " + event.getClass().getSimpleName(), e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "cannot deliver " + event.getClass().getSimpleName() + " to " + method.getName(), e);
            }
        }
    }
}
