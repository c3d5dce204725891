/*
 * Exposes a private SharedPreferences file named "content" to JavaScript as promise-based getters
 * and setters for strings and booleans. Getters resolve with the stored value or the caller's
 * default. Setters remove the key when given null and otherwise store it, then resolve with the
 * value passed in.
 */
package com.dradatro.android.content.react.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedPreferencesModule extends ReactContextBaseJavaModule {

    private static final String SHARED_PREFS_NAME = "content";
    private SharedPreferences prefs;

    public SharedPreferencesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        prefs = reactContext.getApplicationContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return "SharedPreferencesModule";
    }

    @ReactMethod
    public void getString(String key, String defaultValue, Promise promise) {
        promise.resolve(prefs.getString(key, defaultValue));
    }

    @ReactMethod
    public void putString(String key, String value, Promise promise) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply writes to disk asynchronously, so the promise resolves before the write is
        // persisted, though later reads in this process see the new value.
        editor.apply();

        promise.resolve(value);
    }

    @ReactMethod
    public void getBoolean(String key, boolean defaultValue, Promise promise) {
        promise.resolve(prefs.getBoolean(key, defaultValue));
    }

    /**
     * value is boxed so a JavaScript null can reach the remove branch; a primitive boolean could
     * not carry it.
     */
    @ReactMethod
    public void putBoolean(String key, Boolean value, Promise promise) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }
        editor.apply();

        promise.resolve(value);
    }
}
