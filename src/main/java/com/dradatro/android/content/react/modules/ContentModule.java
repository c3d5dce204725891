/*
 * Gives JavaScript screen navigation, analytics logging, image cache eviction and several host
 * notifications, routed through the shared ReactNativeManager or the current Activity. At
 * construction it keeps the activity provider and computes the language tag once. getConstants
 * exposes that tag together with the toolbar height in dp. openScreen turns a JavaScript
 * navigation map into a Bundle and starts a new ReactActivity with it; the conversion recurses
 * into nested maps and drops null and array values.
 */
package com.dradatro.android.content.react.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.PixelUtil;
import com.dradatro.android.content.react.CurrentActivityProvider;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.react.ui.ReactActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContentModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ContentModule";

    private static final String CONST_TOOLBAR_HEIGHT = "TOOLBAR_HEIGHT";
    private static final String CONST_LOCALE = "LOCALE";
    private static final String CONST_INITIALLY_ONLINE = "INITIALLY_ONLINE";

    /**
     * May be null; openScreen checks it on each call before use.
     */
    private CurrentActivityProvider activityProvider;
    private String language;

    public ContentModule(ReactApplicationContext reactContext, CurrentActivityProvider activityProvider) {
        super(reactContext);
        this.activityProvider = activityProvider;
        // Computed once, so a locale change after the module is created does not reach LOCALE.
        this.language = getLanguage(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * TOOLBAR_HEIGHT is in dp; LOCALE is the tag built by getLanguage.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(CONST_TOOLBAR_HEIGHT, getToolbarHeightDp());
        constants.put(CONST_LOCALE, language);

        return constants;
    }

    @ReactMethod
    public void openScreen(String screenName, ReadableMap navigationArgs) {
        // Logs and returns without navigating when there is no provider or no current Activity;
        // JavaScript gets no error back.
        if (activityProvider == null || activityProvider.getCurrentActivity() == null) {
            Log.e(TAG, "openScreen: invalid ActivityProvider!");
            return;
        }

        Activity currentActivity = activityProvider.getCurrentActivity();
        Intent intent = new Intent(currentActivity, ReactActivity.class);
        intent.putExtra("screenName", screenName);
        // The ReadableMap is converted to a Bundle because an Intent extra can't hold it directly.
        intent.putExtra("navigationArgs", readableMapToBundle(navigationArgs));

        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void onUserAuthError() {
        ReactNativeManager.getInstance().notifyResumed();
    }

    @ReactMethod
    public void trackScreenView(String screenName) {
        ReactNativeManager.getInstance().logEvent(screenName);
    }

    @ReactMethod
    public void trackEvent(ReadableMap map) {
        // category and action must be present; label and value become null when absent.
        String category = map.getString("category");
        String action = map.getString("action");
        String label = map.hasKey("label") ? map.getString("label") : null;
        // value is read through getInt and then boxed as a Long.
        Long value = map.hasKey("value") ? Long.valueOf(map.getInt("value")) : null;
        ReactNativeManager.getInstance().logEventFull(category, action, label, value);
    }

    @ReactMethod
    public void trackUsageInteraction(ReadableMap map) {
        String name = map.getString("name");
        String type = map.getString("type");
        ReactNativeManager.getInstance().logEventWithParam(name, type);
    }

    @ReactMethod
    public void showFriendManagement() {
        ReactNativeManager.getInstance().notifyPaused();
    }

    @ReactMethod
    public void showNativeProfile() {
        ReactNativeManager.getInstance().notifyWindowFocus(false);
    }

    @ReactMethod
    public void showChangeAvatar() {
        ReactNativeManager.getInstance().notifyWindowFocus(true);
    }

    @ReactMethod
    public void removeImageFromCache(String imageUri, Promise promise) {
        // Evicts the URI from Fresco's memory and disk caches, then resolves with null; the
        // promise carries no result.
        ImagePipelineFactory.getInstance().getImagePipeline().evictFromCache(Uri.parse(imageUri));
        promise.resolve(null);
    }

    /**
     * Copies the map key by key: numbers become doubles, booleans and strings keep their type, and
     * nested maps recurse into child Bundles. Null and array values are skipped. Example: {id: 3,
     * tags: ["a"], user: {name: "x"}} gives id=3.0 and user=Bundle{name="x"}, with no tags key.
     */
    private Bundle readableMapToBundle(ReadableMap rMap) {
        Bundle result = new Bundle();

        ReadableMapKeySetIterator iter = rMap.keySetIterator();
        while (iter.hasNextKey()) {
            String key = iter.nextKey();
            Log.d(TAG, "readableMapToBundle key: " + key);
            ReadableType type = rMap.getType(key);

            switch (type) {
                case Null:
                    break;
                case Number:
                    result.putDouble(key, rMap.getDouble(key));
                    break;
                case Boolean:
                    result.putBoolean(key, rMap.getBoolean(key));
                    break;
                case String:
                    result.putString(key, rMap.getString(key));
                    break;
                case Array:
                    break;
                case Map:
                    result.putBundle(key, readableMapToBundle(rMap.getMap(key)));
                    break;
            }

        }

        return result;
    }

    /**
     * Picks the array type from the first item alone and reads every item with that type's getter,
     * so all items are expected to share it. Numbers go through getInt into a long[], and an empty
     * array is stored as int[0]. An array whose first item is null or an array stores nothing.
     * Example: [1, 2] becomes long[]{1, 2}.
     */
    private void putArrayIntoBundle(Bundle bundle, String key, ReadableArray readableArray) {
        if (readableArray.size() == 0) {
            bundle.putIntArray(key, new int[0]);
            return;
        }

        ReadableType firstItemType = readableArray.getType(0);
        if (firstItemType == ReadableType.Boolean) {
            boolean[] buffer = new boolean[readableArray.size()];
            for (int i = 0; i < readableArray.size(); i++) {
                buffer[i] = readableArray.getBoolean(i);
            }
            bundle.putBooleanArray(key, buffer);
        } else if (firstItemType == ReadableType.Number) {
            long[] buffer = new long[readableArray.size()];
            for (int i = 0; i < readableArray.size(); i++) {
                buffer[i] = readableArray.getInt(i);
            }
            bundle.putLongArray(key, buffer);
        } else if (firstItemType == ReadableType.String) {
            String[] buffer = new String[readableArray.size()];
            for (int i = 0; i < readableArray.size(); i++) {
                buffer[i] = readableArray.getString(i);
            }
            bundle.putStringArray(key, buffer);
        } else if (firstItemType == ReadableType.Map) {
            // Bundles are not Serializable
            Object[] buffer = new Object[readableArray.size()];
            for (int i = 0; i < readableArray.size(); i++) {
                buffer[i] = readableMapToBundle(readableArray.getMap(i));
            }
            bundle.putSerializable(key, buffer);
        }
    }

    /**
     * Resolves the theme's actionBarSize in pixels and converts it to dp; a theme without the
     * attribute yields 0. Example: 168 px at density 3 gives 56.
     */
    private int getToolbarHeightDp() {
        int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
        TypedArray typedArray = getReactApplicationContext().getTheme().obtainStyledAttributes(textSizeAttr);
        int heightInPx = (int) typedArray.getDimension(0, 0);
        typedArray.recycle(); // Don't forget this
        return (int) PixelUtil.toDIPFromPixel(heightInPx);
    }

    /**
     * Gives the lowercased language code, with -Hant added only on an exact match with
     * Locale.TRADITIONAL_CHINESE (zh_TW). Example: zh_TW gives zh-Hant, zh_HK gives zh, en_US
     * gives en.
     */
    private String getLanguage(ReactContext reactContext) {
        Locale locale = reactContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();

        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            language += "-Hant";
        }

        return language;
    }
}
