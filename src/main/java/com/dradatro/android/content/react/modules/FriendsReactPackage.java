/*
 * Registers the app's native modules with React Native. The constructor keeps the activity
 * provider and the friends configuration. Each call to createNativeModules builds module instances
 * bound to the given React context, handing those two on to the friends and content modules. No
 * view managers are supplied.
 */
package com.dradatro.android.content.react.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dradatro.android.content.react.CurrentActivityProvider;
import com.dradatro.android.friends.FriendsConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules for the React Native screens: friends, content, shared preferences
 * and ads.
 */
public class FriendsReactPackage implements ReactPackage {
    private final CurrentActivityProvider activityProvider;
    private final FriendsConfiguration friendsConfiguration;

    public FriendsReactPackage(CurrentActivityProvider activityProvider, FriendsConfiguration friendsConfiguration) {
        this.activityProvider = activityProvider;
        this.friendsConfiguration = friendsConfiguration;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The fixed-size list from Arrays.asList is copied into an ArrayList so the caller gets a
        // list it can modify. The four modules are created anew on every call.
        return new ArrayList<NativeModule>(Arrays.<NativeModule>asList(
                new FriendsModule(reactContext, friendsConfiguration),
                new ContentModule(reactContext, activityProvider),
                new SharedPreferencesModule(reactContext),
                new AdModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<ViewManager>();
    }
}
