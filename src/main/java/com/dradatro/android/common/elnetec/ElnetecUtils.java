/*
 * Static shortcuts that forward action, event and error reports to the webservice interceptor of
 * the loaded project configuration, each after an isEnabled check. The configuration must be
 * loaded first, since each call fetches the interceptor from it anew.
 */
package com.dradatro.android.common.elnetec;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.WebserviceInterceptor;

public abstract class ElnetecUtils {

    public static void enterAction(String name) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().enterAction(name);
        }
    }

    public static void leaveAction(String name) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().leaveAction(name);
        }
    }

    public static void reportEvent(String name, WebserviceInterceptor.EventDescription... events) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().reportEvent(name, events);
        }
    }

    public static void reportError(String errorMessage, Throwable error) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().reportError(errorMessage, error);
        }
    }

    /**
     * Returns true in every case, so each forward runs. The configuration lookup does not change
     * the result.
     */
    private static synchronized boolean isEnabled(){
        ApplicationStatus.getInstance().getProjectConfiguration();
        return true;
    }
}
