/*
 * Sends attributes, custom events and caught exceptions to NewRelic and HockeyApp. The event and
 * exception paths check each service's own flag in the project configuration. logEvent gathers
 * key-value pairs into one map that goes to both services. logException turns a throwable into
 * stack-trace fields and reports it to both, optionally only once per exception class. The
 * attribute setters call NewRelic directly with no configuration check, and HockeyApp data is
 * turned into strings before sending.
 */
package com.dradatro.android.common.crashreporting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.newrelic.agent.android.NewRelic;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.user.UserSettings2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class CrashReporter {

    /**
     * Exception classes already reported with reportOnce. It is guarded by synchronizing on the
     * set itself and is never cleared, so later reportOnce calls for a recorded class are dropped
     * for the life of the process.
     */
    private final static HashSet<Class<? extends Throwable>> reportedTypes = new HashSet<>();
    
    public static void setDeviceId(String deviceId) {
        NewRelic.setAttribute("rt_device_id", deviceId);
    }
    
    public static void setUidt() {
        PreferenceObservable<String> uidt = UserSettings2.getInstance().uidt; 
        // Fallback used when nothing is stored, so the attribute is set in every case.
        String uidtStr = "no uidt set";
        if (!uidt.hasNoStoredValue()) {
            uidtStr = uidt.get();
        }
        NewRelic.setAttribute("rt_uidt", uidtStr);
    }
    
    public static void setAppAttributes(Context context) {
        ApplicationStatus status = ApplicationStatus.getInstance();
        
        // These stay empty when context is null, the package name is empty, or the package lookup
        // fails.
        String applicationId = "";
        String appVersion = "";
        String appBranch = status.getProjectConfiguration().getTargetAppBranch();
        
        if (context != null) {
            try {
                applicationId = context.getPackageName();
                
                if (!TextUtils.isEmpty(applicationId)) {
                    appVersion = context.getPackageManager().getPackageInfo(applicationId, 0).versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        NewRelic.setAttribute("rt_application_app_key", applicationId);
        NewRelic.setAttribute("rt_application_app_version", appVersion);
        NewRelic.setAttribute("rt_application_app_platform", "android");
        NewRelic.setAttribute("rt_application_app_branch", appBranch);
    }

    public static void logEvent(String eventName, KeyValuePair... keyValuePairs) {
        Map<String, Object> map = new HashMap<>();

        // A null varargs array and null pairs are skipped as well. For example, pairs (a, 1) and
        // (b, null) give the map {a=1}.
        if (keyValuePairs != null) {
            for (KeyValuePair keyValuePair : keyValuePairs) {
                if (keyValuePair != null) {
                    String key = keyValuePair.getKey();
                    Object value = keyValuePair.getValue();

                    // ignore a pair if either the key or the value is null
                    if (key != null && value != null) {
                        map.put(key, value);
                    }
                }
            }
        }

        // Both services get the same map. HockeyApp drops the event if the map is empty, but
        // NewRelic still records it.
        recordNewRelicEvent(eventName, map);
        logHockeyEvent(eventName, map);
    }

    public static void logException(String explanation, Throwable e) {
        logException(explanation, e, false);
    }
    
    
    public static void logException(String explanation, Throwable e, boolean reportOnce) {
        // Only the first exception of each exact class is sent; a subclass counts as a separate
        // class. A null throwable is never deduplicated.
        if (reportOnce && e != null) {
            synchronized (reportedTypes) {
                Class<? extends Throwable> exceptionType = e.getClass();
                if (reportedTypes.contains(exceptionType)) {
                    return;
                } else {
                    reportedTypes.add(exceptionType);
                }
            }
        }
        
        logToHockeyApp(explanation, e);
        logToNewRelic(explanation, e);
    }

    /**
     * Adds the message only if it is non-null, then the stack frames joined by newlines and the
     * simple class name. A null throwable adds nothing, so the HockeyApp path then drops the event
     * as empty.
     */
    private static void putStackTraceInfo(Throwable e, Map<String, Object> data) {
        if (e != null) {
            String errorMessage = e.getMessage();
            if (errorMessage != null) {
                data.put("rt_stacktrace_message", errorMessage);
            }

            String stackTrace = (e.getStackTrace() != null) ? TextUtils.join("\n", e.getStackTrace()) : "";
            data.put("rt_stacktrace", stackTrace);

            String exceptionName = (e.getClass() != null) && (e.getClass().getSimpleName() != null) ? e.getClass().getSimpleName() : "";
            data.put("rt_stacktrace_name", exceptionName);
        }
    }

    public static void logToHockeyApp(String explanation, Throwable e) {
        ApplicationStatus status = ApplicationStatus.getInstance();

        if (status.getProjectConfiguration().isHockeyCrashReportingEnabled()) {
            Map<String, Object> data = new HashMap<>();
            putStackTraceInfo(e, data);
            logHockeyEvent(explanation, data);
        }
    }

    public static void sendHockeyEvent(String eventName, Map<String, String> data) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isHockeyCrashReportingEnabled()) {
            net.hockeyapp.android.metrics.MetricsManager.trackEvent(eventName, data);
        }
    }

    public static void logToNewRelic(String explanation, Throwable e) {
        ApplicationStatus status = ApplicationStatus.getInstance();
        if (!status.getProjectConfiguration().isNewRelicEnabled()) {
            return;
        }
        
        Map<String, Object> data = new HashMap<>();
        putStackTraceInfo(e, data);
        recordNewRelicEvent(explanation, data);
    }

    public static void recordNewRelicEvent(String eventName, Map<String, ? extends Object> data) {
        ApplicationStatus status = ApplicationStatus.getInstance();
        // Nothing is recorded when NewRelic is disabled, has not started, or no event name is
        // given.
        if (!status.getProjectConfiguration().isNewRelicEnabled() || !NewRelic.isStarted() || (eventName == null)) {
            return;
        }

        // A null map becomes an empty one, and in both cases a new HashMap<String, Object> is
        // passed, which fits recordEvent's parameter type.
        Map<String, ? extends Object> newRelicData = (data == null) ? new HashMap<String, Object>() : data;
        NewRelic.recordEvent(eventName, new HashMap<String, Object>(newRelicData));
    }

    public static void logHockeyEvent(String eventName, Map<?, ?> data) {
        if (TextUtils.isEmpty(eventName) || (data == null) || data.isEmpty()) {
            return;
        }
        
        ApplicationStatus status = ApplicationStatus.getInstance();
        if (!status.getProjectConfiguration().isHockeyCrashReportingEnabled()) {
            return;
        }
        
        Map<String, String> hockeyData = new HashMap<>();
        // Every key and value is converted with toString; for example, Integer 5 becomes "5".
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            hockeyData.put(entry.getKey().toString(), entry.getValue().toString());
        }
        sendHockeyEvent(eventName, hockeyData);
    }

}
