/*
 * Links web requests to UEM actions of the ElnetecUEM library. The constructor builds a table of
 * URL regular expressions to action names. The request interceptor enters the action for a
 * matching URL, tags the request with its header and stores the action in the HTTP context, and
 * the response interceptor takes it out again and leaves it. Manually entered actions share one
 * stack, so each new action nests under the one on top, and most methods synchronize on the
 * instance to keep that stack consistent. The library starts on first use, and most methods log
 * exceptions instead of throwing them.
 */
package com.dradatro.android.common.elnetec;

import android.content.Context;

import com.elnetec.apm.uem.mobile.android.ElnetecUEM;
import com.elnetec.apm.uem.mobile.android.UemAction;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.WebserviceInterceptor;
import com.dradatro.android.webservice.constants.Service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class ElnetecWebserviceInterceptor implements WebserviceInterceptor {

    /**
     * Key under which the request interceptor stores its action in the HttpContext for the
     * response interceptor.
     */
    private static final String ACTION_ATTRIBUTE = "elnetec.uem.action";

    /**
     * Open actions, newest on top. enterAction pushes, leaveAction pops, and a request's action is
     * removed wherever it sits.
     */
    final Stack<UemAction> actionStack = new Stack<UemAction>();
    /**
     * Maps a regular expression over the full URL to the action name reported for it.
     */
    private final Map<String, String> urlActionMap = new HashMap<String, String>();
    private final Context context;
    private final String appKey;
    final boolean debugLogging;
    private boolean started;

    public ElnetecWebserviceInterceptor(Context context, String appKey){
        this.context = context;
        this.appKey = appKey;

        // Several services share one action name, e.g. both session upload versions report
        // WebRequestSessionUpload.
        mapService(Service.appEventsReport, "WebRequestAppEventReport");
        mapService(Service.appsMe, "WebRequestAppMe");
        mapService(Service.login, "WebRequestAuthLoginEmail");
        mapService(Service.settingsApps, "WebRequestSettingsApp");
        mapService(Service.assetsUpload, "WebRequestAssetUpload");
        mapService(Service.checkUserExist, "WebRequestAuthCheckUserExists");
        mapService(Service.login, "WebRequestAuthLoginEmail");
        mapService(Service.loginFb, "WebRequestAuthLoginFacebook");
        mapService(Service.logout, "WebRequestAuthLogout");
        mapService(Service.register, "WebRequestAuthRegisterUser");
        mapService(Service.resetPassword, "WebRequestAuthResetPassword");
        mapService(Service.mfpConnect, "WebRequestExternalMyFitnessPalConnect");
        mapService(Service.mfpDisconnect, "WebRequestExternalMyFitnessPalDisconnect");
        mapService(Service.geolocationSearch, "WebRequestGeolocationSearchByName");
        mapService(Service.redeemCode, "WebRequestPromoCodeRedeem");
        mapService(Service.routeRatings, "WebRequestRouteRate");
        mapService(Service.routeSearch, "WebRequestRouteSearch");
        mapService(Service.routesSync, "WebRequestRouteSync");
        mapService(Service.routeTrace, "WebRequestRouteTrace");
        mapService(Service.routeFlag, "WebRequestRouteFlag");
        mapService(Service.runSessionAdditionalInfo, "WebRequestSessionAdditionalInformation");
        mapService(Service.runSessionDetails, "WebRequestSessionDetails");
        mapService(Service.runSessionDetailsV2, "WebRequestSessionDetails");
        mapService(Service.endSession, "WebRequestSessionEnd");
        mapService(Service.startSession, "WebRequestSessionStart");
        mapService(Service.runSessionSyncList, "WebRequestSessionSyncList");
        mapService(Service.updateLiveSession, "WebRequestSessionUpdateLiveLocation");
        mapService(Service.liveLocation, "WebRequestSessionUpdateLiveLocation");
        mapService(Service.liveLocationV2, "WebRequestSessionUpdateLiveLocation");
        mapService(Service.runSessionUpload, "WebRequestSessionUpload");
        mapService(Service.runSessionUploadV2, "WebRequestSessionUpload");
        mapService(Service.runSessionUploadManual, "WebRequestSessionUploadManual");
        mapService(Service.settingsApps, "WebRequestSettingsApp");
        mapService(Service.facebookSportSession, "WebRequestSocialMediaFBSessionPostContent");
        mapService(Service.facebookSportSessionV2, "WebRequestSocialMediaFBSessionPostContent");
        mapService(Service.twitterSportSession, "WebRequestSocialMediaTwitterSessionPostContent");
        mapService(Service.twitterSportSessionV2, "WebRequestSocialMediaTwitterSessionPostContent");
        mapService(Service.usersMe, "WebRequestUserMe");
        // The user path accepts only digits in its placeholder. Services mapped through mapService
        // accept lower-case letters and digits.
        mapServicePattern(Service.user, "WebRequestUserUpdateInfo","([0-9]*)");

        started = false;

        ApplicationStatus.getInstance().getProjectConfiguration();
        debugLogging = false;
    }

    private void mapService(Service serivce, String action) {
        mapServicePattern(serivce, action, "([a-z0-9]*)");
    }

    private void mapServicePattern(Service serivce, String action, String replacement) {
        // Each {n} placeholder becomes the replacement group, and the ".*" prefix lets any scheme
        // and host come first. For example, a path routes/{0}/rate would become
        // .*routes/([a-z0-9]*)/rate. Other characters in the path keep their regex meaning.
        String url = ".*" + serivce.getPath().replaceAll("\\{(\\d+)\\}", replacement);
        urlActionMap.put(url, action);
    }

    @Override
    public final synchronized void registerRequestInterceptor(DefaultHttpClient httpClient) {
        try {
            if (isEnabled()) {
                // Added only when enabled. For a request URI with a mapped action, the action is
                // entered and, if it was pushed, tagged onto the request and kept in the context.
                httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
                    @Override
                    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                        if (request != null) {
                            String uri = request.getRequestLine().getUri();
                            String action = getActionForUrl(uri);
                            if (action != null) {
                                UemAction uemAction;
                                synchronized (ElnetecWebserviceInterceptor.this) {
                                    // enterAction logs and swallows its own failures, so comparing
                                    // the stack size tells whether a new action was pushed. Doing
                                    // both under the instance lock makes peek return that action
                                    // and not one pushed by another thread.
                                    int depth = actionStack.size();
                                    enterAction(action);
                                    uemAction = actionStack.size() > depth ? actionStack.peek() : null;
                                }
                                if(uemAction != null) {
                                    // Stored per request so the response interceptor leaves
                                    // exactly this action, even if other actions were pushed
                                    // meanwhile.
                                    context.setAttribute(ACTION_ATTRIBUTE, uemAction);
                                    request.addHeader(uemAction.getRequestTagHeader(), uemAction.getRequestTag());

                                    if(debugLogging) {
                                        Log.v("ElnetecInterceptor","url: " + uri + ", headers: " + uemAction.getRequestTag());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    @Override
    public final synchronized void start() {
        try {
            // The started flag makes startup run once until stop. Crash reporting is switched on
            // right after startup.
            if (isEnabled() && !started) {
                ApplicationStatus.getInstance().getProjectConfiguration();
                ElnetecUEM.startup(context, appKey, "https://appws.company.example", false, null);
                ElnetecUEM.enableCrashReporting(true);
                started = true;
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    @Override
    public final synchronized void stop() {
        try {
            if (isEnabled() && started) {
                ElnetecUEM.shutdown();
                // Clearing the flag lets the next start or enterAction start the library again.
                started = false;
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    @Override
    public final synchronized void enterAction(String actionName) {
        try {
            if (isEnabled()) {
                // Starts the library lazily on the first action. start takes the same lock again,
                // which Java monitors allow.
                if (!started) {
                    start();
                }

                if (debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Elnetec: enterAction: " + actionName + ", Thread ID: " + android.os.Process.myTid());
                }

                // The action on top becomes the parent, so actions entered one after another
                // without leaving are nested.
                UemAction currentAction = actionStack.isEmpty() ? null : actionStack.peek();
                UemAction action = UemAction.enterAction(actionName, currentAction);
                actionStack.push(action);
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    @Override
    public final synchronized void leaveAction(String actionName) {
        try {
            if (isEnabled()) {
                if (debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Elnetec: leaveAction: " + actionName + ", Thread ID: " + android.os.Process.myTid());
                }

                // Pops the newest action whatever actionName says; the name only appears in the
                // log. An empty stack is ignored.
                if (!actionStack.isEmpty()) {
                    UemAction action = actionStack.pop();
                    action.leaveAction();
                }
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    @Override
    public final synchronized void reportError(String errorMessage, Throwable error) {
        try {
            if (isEnabled()) {
                if (debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Elnetec: reportError: " + errorMessage, error);
                }

                ElnetecUEM.reportError(errorMessage, error);
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    /**
     * Removes the given action wherever it sits, so actions entered after it stay open. If
     * leaveAction has already popped it, remove returns false and the action is not left twice.
     */
    private synchronized void leaveRequestAction(UemAction action) {
        try {
            if (actionStack.remove(action)) {
                action.leaveAction();
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    /**
     * Returns true in every case; the configuration lookup does not change the result.
     */
    private synchronized boolean isEnabled(){
        ApplicationStatus.getInstance().getProjectConfiguration();
        return true;
    }

    /**
     * Reports values under a short-lived action: it enters name, attaches each event value, then
     * leaves the action.
     */
    @Override
    public final synchronized void reportEvent(String name, EventDescription... events) {
        if (isEnabled()) {
            enterAction(name);
            // Peeks the action that enterAction just pushed. The lock is held throughout, so no
            // other thread can push in between.
            UemAction action = actionStack.peek();

            if (events != null && events.length != 0) {
                for (EventDescription description : events) {
                    if (description != null) {
                        Object eventValue = description.getValue();
                        String eventName = description.getName();
                        // Skips null descriptions, null values and null or empty names. Integer
                        // and Double keep their numeric type, and any other value is sent as its
                        // toString, e.g. a Long 5 goes as the text 5.
                        if (eventValue != null && eventName != null && eventName.length() != 0) {
                            if (eventValue instanceof Integer) {
                                action.reportValue(eventName, ((Integer) eventValue).intValue());
                            } else if (eventValue instanceof Double) {
                                action.reportValue(eventName, ((Double) eventValue).doubleValue());
                            } else if (eventValue instanceof String) {
                                action.reportValue(eventName, (String) eventValue);
                            } else {
                                action.reportValue(eventName, eventValue.toString());
                            }
                        }
                    }
                }
            }

            // Pops the action entered above; the held lock keeps it on top.
            leaveAction(name);

            if (debugLogging) {
                // Joins the descriptions' toString output with ", ", e.g. two events give "a, b",
                // or logs null when none were given.
                String placeholder = "null";
                if (events != null && events.length > 0) {
                    boolean first = true;
                    placeholder = "";
                    for (EventDescription ev : events) {
                        if (first) {
                            first = false;
                        } else {
                            placeholder += ", ";
                        }
                        placeholder += ev;
                    }
                }

                Log.d("ElnetecInterceptor","reporting event: " + name + ", events: " + placeholder);
            }
        }
    }

    @Override
    public final void registerResponseInterceptor(DefaultHttpClient httpClient) {
        try {
            if (isEnabled()) {
                httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
                    @Override
                    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
                        String absoluteURL = (String)context.getAttribute("last_redirect_url");

                        if (absoluteURL == null) {
                            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(
                                    ExecutionContext.HTTP_REQUEST);
                            HttpHost currentHost = (HttpHost)  context.getAttribute(
                                    ExecutionContext.HTTP_TARGET_HOST);

                            if (currentReq.getURI().isAbsolute()) {
                                // Requested with absolute URI.
                                absoluteURL = currentReq.getURI().toString();
                            } else {
                                // Requested with relative URI.
                                absoluteURL = currentHost.toURI()
                                        + currentReq.getURI();
                            }
                        }

                        // Leaves the action that the request interceptor entered for the same
                        // request.
                        String action = getActionForUrl(absoluteURL);
                        // removeAttribute clears the stored action from the context as it takes
                        // it. The action is left only when the final URL also maps to an action.
                        UemAction uemAction = (UemAction) context.removeAttribute(ACTION_ATTRIBUTE);
                        if (action != null && uemAction != null) {
                            leaveRequestAction(uemAction);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            Log.e("ElnetecInterceptor", null, exception);
        }
    }

    /**
     * Returns the action of the first pattern that matches the whole URL, or null when none
     * matches. HashMap iteration order is unspecified, so if two patterns match one URL, either
     * name may come back.
     */
    public final String getActionForUrl(String url) {
        String action = null;

        for (String key : urlActionMap.keySet()) {
            if (url.matches(key)) {
                action = urlActionMap.get(key);
                break;
            }
        }

        return action;
    }
}
