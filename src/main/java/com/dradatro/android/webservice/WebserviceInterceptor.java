package com.dradatro.android.webservice;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Watches the app's web requests for a monitoring service: requests and answers are seen through
 * interceptors registered on an HTTP client, and named actions, events and errors can be reported
 * directly.
 */
public interface WebserviceInterceptor {

    void registerRequestInterceptor(DefaultHttpClient httpClient);

    void registerResponseInterceptor(DefaultHttpClient httpClient);

    void start();

    void stop();

    void enterAction(String actionName);

    void leaveAction(String actionName);

    void reportError(String errorMessage, Throwable error);

    void reportEvent(String name, EventDescription... events);

    /**
     * One named value reported with an event.
     */
    class EventDescription {
        private final String name;
        private final Object value;

        public EventDescription(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
