/*
 * Collects device, OS, app, carrier, locale and connection details into one shared string map used
 * as ad targeting parameters. A single lazily created instance holds the map;
 * getAllTargetingParams reads every value through the private helpers and stores each under a
 * dotted key, and getTargetingParams hands back that same map. Most helpers read the Context held
 * by the ViewContext singleton, so setCurrentContext must have been called with a usable context
 * before getAllTargetingParams runs.
 */
package com.zendelia.targeting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zendelia.sdk.connection.NetworkReachability;
import com.zendelia.sdk.util.Installation;
import com.zendelia.sdk.view.context.ViewContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This is responsible for providing targeting params.
 */
public class YOCAdTargeting {
    
    /**
     * Created on the first getInstance call and then reused by every later caller.
     */
    private static YOCAdTargeting targeting;
    /**
     * Entries are keyed, so a repeated getAllTargetingParams call replaces the earlier values
     * instead of adding new ones.
     */
    private Map<String, String> targetingParamsMap = new HashMap<String, String>();
    
    public static YOCAdTargeting getInstance() {
    
        if(targeting == null) {
            targeting = new YOCAdTargeting();
        }
        
        return targeting;
    }
    
    /**
     * Returns the live map, not a copy; it stays empty until getAllTargetingParams has run.
     */
    public Map<String, String> getTargetingParams() {
        return targetingParamsMap;
    }
    
    /**
     * Every value is read before any is stored, so if the package lookup or Installation.id
     * throws, the map keeps whatever it held before and the exception reaches the caller.
     */
    public void getAllTargetingParams() throws PackageManager.NameNotFoundException, IOException {
        
        String resolutionLayerWidth = getAvailableScreenWidth();
        String resolutionLayerHeight = getAvailableScreenHeight();
        String deviceName = getDeviceName();
        String deviceModel = getDeviceModel();
        String deviceVendor = getDeviceVendor();
        String deviceVersion = getDeviceVersion();
        String deviceUserAgent = getUserAgent();
        String osName = getOSName();
        String osVersion = getOSVersion();
        String appName = getAppName();
        String appVersion = getAppVersion();
        String deviceIdentifier = getUDID();
        String environmentCarrier = getCarrier();
        String environmentMcc = getMCC();
        String environmentMnc = getMNC();
        String environmentCountry = getCountryCode();
        String environmentLanguage = getLanguage();
        String connectionType = getConnectionType() ;
        String appleIdentifierForAdvertising = getIdentifierForAdvertising();

        if(targetingParamsMap != null) {
            targetingParamsMap.put("resolution.layer.width", resolutionLayerWidth);
            targetingParamsMap.put("resolution.layer.height", resolutionLayerHeight);
            targetingParamsMap.put("device.name", deviceName);
            targetingParamsMap.put("device.model", deviceModel);
            targetingParamsMap.put("device.vendor", deviceVendor);
            targetingParamsMap.put("device.version", deviceVersion);
            targetingParamsMap.put("device.useragent", deviceUserAgent);
            targetingParamsMap.put("os.name", osName);
            targetingParamsMap.put("os.version", osVersion);
            targetingParamsMap.put("app.name", appName);
            targetingParamsMap.put("app.version", appVersion);
            targetingParamsMap.put("device.identifier.open_udid", deviceIdentifier);
            targetingParamsMap.put("environment.carrier", environmentCarrier);
            targetingParamsMap.put("environment.mcc", environmentMcc);
            targetingParamsMap.put("environment.mnc", environmentMnc);
            targetingParamsMap.put("environment.country", environmentCountry);
            targetingParamsMap.put("environment.language", environmentLanguage);
            targetingParamsMap.put("connection.type", connectionType);
            targetingParamsMap.put("device.identifier.apple", appleIdentifierForAdvertising);
        }
    }

    /**
     * Width in pixels of the default display, taken from the window service of the stored context;
     * the height helper below works the same way.
     */
    private String getAvailableScreenWidth() {
        return String.valueOf(((WindowManager) ViewContext.getInstance().getCurrentContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
    }

    private String getAvailableScreenHeight() {
        return String.valueOf(((WindowManager) ViewContext.getInstance().getCurrentContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
    }

    private String getDeviceName() {
        return Build.PRODUCT;
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * Always an empty string, so the device.version key is stored with no content.
     */
    private String getDeviceVersion() {
        return "";
    }

    /**
     * Creates a WebView from the stored context only to read its default user agent string.
     */
    private String getUserAgent() {
        return new WebView(ViewContext.getInstance().getCurrentContext()).getSettings().getUserAgentString();
    }

    private String getOSName() {
        return "Android";
    }

    private String getOSVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * Looks up the package info by this app's own package name and returns its packageName field,
     * e.g. a package named "com.example.app" yields "com.example.app".
     */
    private String getAppName() throws PackageManager.NameNotFoundException {
        
        ViewContext context = ViewContext.getInstance();
        String appName;
        
        appName = context.getCurrentContext()
                         .getPackageManager()
                         .getPackageInfo(context.getCurrentContext().getPackageName(), 0)
                         .packageName;
        
        return appName;
    }

    /**
     * Same lookup as getAppName, but returns versionName, the human-readable version from the
     * manifest.
     */
    private String getAppVersion() throws PackageManager.NameNotFoundException {
        
        ViewContext context = ViewContext.getInstance();
        String appVersion;
        
        appVersion = context.getCurrentContext()
                            .getPackageManager()
                            .getPackageInfo(context.getCurrentContext().getPackageName(), 0)
                            .versionName;
        
        return appVersion;
    }

    private String getUDID() throws IOException {
        
        ViewContext context = ViewContext.getInstance();
        String udid;
        
        // Any IOException from Installation.id is passed up through getAllTargetingParams.
        udid = Installation.id(context.getCurrentContext());
        
        return udid;
    }

    private String getCarrier() {
        return ((TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    private String getMCC() {
        
        // The network operator string is the MCC followed by the MNC, so "310260" gives "310"; a
        // string of three characters or fewer is returned as it is.
        String result = ((TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        
        if(result == null) {
            result = "";
        } else if(result.length() > 3) {
            result = result.substring(0, 3);
        }
        
        return result;
    }

    private String getMNC() {
        
        String result = ((TelephonyManager)ViewContext.getInstance().getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        
        // Takes everything after the first three characters, so "310260" gives "260"; null or a
        // string of three characters or fewer gives "".
        if(result != null && result.length() > 3) {
            result = result.substring(3);
        } else {
            result = "";
        }
        
        return result;
    }

    private String getCountryCode() {
        // Country code of the locale in the stored context's resources, e.g. "US".
        return ViewContext.getInstance().getCurrentContext().getResources().getConfiguration().locale.getCountry();
    }

    private String getLanguage() {
        // Display name of the language in the JVM default locale, e.g. "English", rather than a
        // code.
        return Locale.getDefault().getDisplayLanguage();
    }

    private String getConnectionType() {
        
        // Also the result for any network type other than WIFI or MOBILE, since no case matches
        // and this value is kept.
        String connectionType = "Offline";
        
        switch (NetworkReachability.getNetworkType()) {
        
            case ConnectivityManager.TYPE_WIFI:
                connectionType = "Wifi";
                break; 

            case ConnectivityManager.TYPE_MOBILE:
                connectionType = "Cell";
                break; 

            // not connected
            case -1:
                // -1 is the value from NetworkReachability for no connection; it gives the same
                // "Offline" as the default.
                connectionType = "Offline";
                break;
        }
        
        return connectionType;
    }

    /**
     * Always an empty string, so device.identifier.apple is stored with no content.
     */
    private String getIdentifierForAdvertising() {
        return "";
    }
}
