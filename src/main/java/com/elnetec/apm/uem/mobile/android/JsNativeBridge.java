package com.elnetec.apm.uem.mobile.android;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elnetec.apm.uem.mobile.android.intf.UemActionListener;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * Java singleton to make actions accessible from Javascript of WebViews. Via
 * Javascript interfaces {@link android.webkit.WebView#addJavascriptInterface(Object, String)}
 * JsNativeBridge provides string ids for UEM actions so the start and end of actions can be
 * registered from Javascript in WebViews as well. This class is intended to be used internally
 * by the UEM ADK.
 * 
 * @see LcAction
 */
public final class JsNativeBridge implements UemActionListener
{
    private static final String         LOGTAG         = Global.LOG_PREFIX + "JsnBridge";
    private static JsNativeBridge       theInstance    = new JsNativeBridge();
    private WeakHashMap<WebView, Boolean> webViewMap    = new WeakHashMap<WebView, Boolean> ();
    private LinkedHashMap<String, UemAction> actionMap      = new LinkedHashMap<String, UemAction> ();

    /** An action ID which was used to set a cookie for the web server agent **/
    private String                      wsAgentCookieActionId = null;

    /**
     * Constructor - private to force singleton pattern
     */
    private JsNativeBridge()
    {
        // Register as listener to be informed when an action is finished
        UemAction.registerActionListener(this);
    }

    static JsNativeBridge getInstance()
    {
        return theInstance;
    }

    /**
     * Registers a web view so visits and action creation are accessible via Javascript
     * 
     * @param webView
     * @return true if the web view is registered
     */
    @SuppressLint("SetJavaScriptEnabled")
    final boolean registerWebView(final WebView webView)
    {
        if (webView == null)
        {
            return false;
        }

        // Is already registered?
        Boolean alreadyRegistered = this.webViewMap.get(webView);
        if (alreadyRegistered != null) {
            if (Global.DEBUG)
                Log.d(LOGTAG, "WebView is already registered");
            return true;
        }
        else
        {
            // Javascript interface is not used on Android 2.3
            if (Build.VERSION.RELEASE.startsWith("2.3")) {
                // Log is only error so it is always logged independant from debug mode
                Log.e(LOGTAG, "WebView not registered due broken javascript-interface on Android");
                return false;
            }
            
            // Otherwise register web view
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(JsNativeBridge.getInstance(), "CpwrUemAndroidADK");

            this.webViewMap.put(webView, true);
            if (Global.DEBUG)
                Log.d(LOGTAG, "WebView is registered");
            return true;
        }
    }

    /**
     * Enters an LC action and returns an ID which can be used to reference this
     * action later e.g. from Javascript in WebViews
     * 
     * @param actionName
     * @return ID for action
     */
    @JavascriptInterface
    public final String enterAction(final String actionName)
    {
        UemAction action = ElnetecUEM.enterAction(actionName);
        return addToMap(action);
    }
    
    /**
     * Enters an LC action with a parent action and returns an ID which can be used
     * to reference this action later e.g. from Javascript in WebViews
     * @param actionName
     * @param parentActionId
     * @return ID for action
     */
    @JavascriptInterface
    public final String enterAction(final String actionName, final String parentActionId) {
    	// Get parent action
        UemAction parentAction = this.actionMap.get(parentActionId);
        if(parentAction == null)
            Log.w(LOGTAG, "Parent action with id=" + parentActionId + " does not exist");
        
    	UemAction action = ElnetecUEM.enterAction(actionName, parentAction);
        return addToMap(action);
	}

    /**
     * Leaves an action with an ID returned by enterAction
     * 
     * @param actionId
     * @return result of leaving the action, -4 if no action with this ID exists
     */
    @JavascriptInterface
    public final int leaveAction(final String actionId)
    {
        UemAction action = this.actionMap.remove(actionId);
        return action != null ? action.leaveAction() : -4;
    }

    /**
     * Send UEM events now.
     */
    @JavascriptInterface
    public final void flushEvents()
    {
    	ElnetecUEM.flushEvents();
    }

    /**
     * Reports an error for the action with the given ID, or without an action if none is found
     * 
     * @param name
     * @param value
     * @param actionId
     */
    @JavascriptInterface
    public final int reportErrorInteger(final String name, final int value, final String actionId)
    {
        UemAction action = this.actionMap.get(actionId);
        return action != null ? action.reportError(name, value) : ElnetecUEM.reportError(name, value);
    }
    
    /**
     * Reports an error without an action ID
     * @param name
     * @param value
     * 
     * @see #reportErrorInteger(String, int, String)
     */
    @JavascriptInterface
    public final int reportErrorInteger(final String name, final int value) {
    	return this.reportErrorInteger(name, value, null);
    }

    @JavascriptInterface
    public final int reportEvent(final String value, final String actionId)
    {
        UemAction action = this.actionMap.get(actionId);
        return action != null ? action.reportEvent(value) : -4;
    }

    @JavascriptInterface
    public final int reportValueDouble(final String name, final double value, final String actionId)
    {
        UemAction action = this.actionMap.get(actionId);
        return action != null ? action.reportValue(name, value) : -4;
    }

    @JavascriptInterface
    public final int reportValueInteger(final String name, final int value, final String actionId)
    {
        UemAction action = this.actionMap.get(actionId);
        return action != null ? action.reportValue(name, value) : -4;
    }

    @JavascriptInterface
    public final int reportValueString(final String name, final String value, final String actionId)
    {
        UemAction action = this.actionMap.get(actionId);
        return action != null ? action.reportValue(name, value) : -4;
    }

    @JavascriptInterface
    public final int setGpsLocation(final double longitude, final double latitude)
    {
        final Location location = new Location("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return ElnetecUEM.setGpsLocation(location);
    }

    /**
     * Returns tag for JavaScript request embedding.
     * 
     * @param actionId
     *            ID of action which request is assigned to. Can be null if the
     *            request is sent by the active action.
     * @return Tag for JavaScript request embedding
     */
    @JavascriptInterface
    public final String getRequestTag(final String actionId)
    {
        // Get uem action with ID or the current one if no action ID is provided
        final UemAction action = this.actionMap.get(actionId);
        return action == null ? ElnetecUEM.getRequestTag() : ElnetecUEM.getRequestTag(action.getTagId());
    }

    /**
     * Sets a cookie for server side purposes of web server agent
     * 
     * @param actionId
     */
    @JavascriptInterface
    public final int setRequestCookieForAction(final String actionId)
    {
        int uemStatus = ElnetecUEM.uemCaptureStatus();
        if (uemStatus != 2)
        {
            this.invalidateCookie();
        }
        else
        {
            // Get action with given ID
            UemAction action = this.actionMap.get(actionId);
            if (action == null)
            {
                // Try to get the latest action from map
                if (Global.DEBUG)
                    Log.d(LOGTAG, "No action found for actionId=" + actionId);
                Object[] keys = this.actionMap.keySet().toArray();
                if (keys.length > 0) action = this.actionMap.get(keys[keys.length - 1]);
            }

            if (action == null)
            {
                // Return error
                Log.w(LOGTAG, "An action is needed for this operation but non found");
                this.invalidateCookie();
                uemStatus = -4;
            }
            else
            {
                // Set cookie for web server agent
                this.wsAgentCookieActionId = getActionId(action);
                String tag = this.getRequestTag(this.wsAgentCookieActionId);
                final String FIX_STRING = ";";
                final String FIX_REPLACE = "_";
                tag = tag.replaceAll(FIX_STRING, FIX_REPLACE);
                if (Global.DEBUG)
                    Log.d(LOGTAG, "Cookie for web server agent using " + tag + " from action " + action.getName());
                CookieCreator.setDtCookieForWsAgent(null, AdkSettings.getInstance().getmUrl(), tag);
            }
        }

        return uemStatus;
    }

    private void invalidateCookie()
    {
        CookieCreator.setDtCookieForWsAgent(null, AdkSettings.getInstance().getmUrl(), null);
        this.wsAgentCookieActionId = null;
    }

    private String addToMap(final UemAction action)
    {
        // Put action to map
        final String mapKey = getActionId(action);
        this.actionMap.put(mapKey, action);

        // Return ID of action
        return mapKey;
    }

    private String getActionId(final UemAction action)
    {
        return action.getName() + "." + action.hashCode();
    }

    @Override
    public final void onLeaveAction(final UemAction action)
    {
        // Remove given action from action map
        final String mapKey = getActionId(action);
        this.actionMap.remove(mapKey);

        // If given action was used to set cookie for web server agent invalidate this cookie
        if (this.wsAgentCookieActionId != null && this.wsAgentCookieActionId.equals(mapKey))
        {
            CookieCreator.setDtCookieForWsAgent(null, AdkSettings.getInstance().getmUrl(), null);
            this.wsAgentCookieActionId = null;
        }
    }
}
