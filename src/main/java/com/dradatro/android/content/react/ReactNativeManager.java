/*
 * Owns the single React Native host for the app: it chooses which JS bundle to load, builds and
 * rebuilds the ReactInstanceManager, and relays lifecycle, back presses, events and analytics to
 * it and to the providers. init stores the configuration and providers and builds the first
 * instance. updateIfNecessary rebuilds when the bundle choice, dev-support flag or launch props
 * differ from the last build, but waits while a context is still being created and refuses while
 * any root view is active. Activities must be registered through setCurrentActivity first, because
 * pause, resume, destroy and listener dispatch all act on the stored activity.
 */
package com.dradatro.android.content.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.facebook.react.shell.MainReactPackage;
import com.github.zafarkhaja.semver.Version;
import com.dradatro.android.content.react.events.ContentEvent;
import com.dradatro.android.content.react.modules.FriendsReactPackage;
import com.dradatro.android.content.react.props.CurrentUserProps;
import com.dradatro.android.content.rna.BundlePrefs;
import com.dradatro.android.content.util.AndroidUtils;

import java.io.File;

public class ReactNativeManager implements
        ReactInstanceManager.ReactInstanceEventListener,
        NativeModuleCallExceptionHandler,
        CurrentActivityProvider {

    /**
     * Lazily created singleton; all React hosting state lives on this one object.
     */
    private static ReactNativeManager instance;
    private ReactInstanceManager reactInstanceManager;
    private BundlePrefs bundleManager;
    private ReactProvider providers;
    /**
     * Settings of the last build, compared in updateIfNecessary to decide whether to rebuild.
     */
    private ReactState lastState;
    private ReactConfiguration config;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backButtonHandler;
    /**
     * launchProps are the props of the latest start request; lastLaunchProps are those of the
     * latest start that reached a root view, used to detect changed props.
     */
    private Bundle launchProps;
    private Bundle lastLaunchProps;
    /**
     * Remembered across rebuilds so a new instance starts in the host's current state.
     */
    private LifecycleState lifecycleState = LifecycleState.BEFORE_RESUME;
    /**
     * Number of root views started and not yet destroyed; while above zero, rebuilds are refused.
     */
    private int activeCount = 0;
    /**
     * False from the moment a new instance is built until its React context is ready; also true
     * when building was cancelled, so updates are not deferred forever.
     */
    private boolean initialized = false;
    private boolean pendingUpdate = false;
    /**
     * Path of a JS bundle file that, when it exists on disk, takes priority over downloaded
     * bundles and disables dev support.
     */
    private String fixedBundlePath;
    private boolean loggingEnabled = false;

    private ReactNativeManager() {
    }

    public static ReactNativeManager getInstance() {
        if (instance == null) {
            synchronized (ReactNativeManager.class) {
                if (instance == null) {
                    instance = new ReactNativeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the other methods do anything; stores both and builds the first instance
     * with its context created in the background.
     */
    public void init(ReactConfiguration config, ReactProvider provider) {
        this.config = config;
        this.providers = provider;
        initializeReactInstanceManager(true);
    }

    private void initializeReactInstanceManager(boolean createReactContextInBackground) {
        log("initializeReactInstanceManager");
        // Without configuration, application or providers nothing is built and initialized keeps
        // its previous value.
        if (config == null || config.getApplication() == null || providers == null) {
            log("initializeReactInstanceManager: application is null");
            return;
        }

        boolean fixedBundleAvailable;
        boolean devSupport;
        String bundlePath;
        boolean reactNativeArchiveAvailable;

        fixedBundleAvailable = fixedBundlePath != null && new File(fixedBundlePath).exists();
        Application application = config.getApplication();
        devSupport = !fixedBundleAvailable && config.isDeveloperSupportEnabled();
        Context context = application.getApplicationContext();
        bundleManager = new BundlePrefs(context);
        bundlePath = bundleManager.getCurrentBundlePath();
        reactNativeArchiveAvailable = bundleManager.hasValidBundle();

        // With no usable source (no dev support, no downloaded bundle, no fixed file) nothing is
        // built; initialized is set so later updates run instead of waiting.
        if (!devSupport && !reactNativeArchiveAvailable && !fixedBundleAvailable) {
            initialized = true;
            //no bundle available - don't initialize
            log("No bundle available, cancelling initialization");
            return;
        }

        if (!devSupport && reactNativeArchiveAvailable && !fixedBundleAvailable) {
            //check if downloaded react native archive version compatible with our setup
            String currentBundleVersion = bundleManager.getCurrentVersion();
            // A downloaded bundle is accepted only with major version 6; e.g. "5.9.0", or an empty
            // version read as 0, resets the stored bundle and cancels building.
            int major = TextUtils.isEmpty(currentBundleVersion) ? 0 : Version.valueOf(currentBundleVersion).getMajorVersion();
            if (major != 6) {
                //wrong version - reset & don't initialize
                bundleManager.reset(context);
                initialized = true;
                log("Incompatible bundle, cancelling initialization");
                return;
            }
        }

        // bundleName records the downloaded bundle's path and bundlePath the fixed file path,
        // matching the state updateIfNecessary builds for comparison.
        lastState = new ReactState();
        lastState.devSupport = devSupport;
        lastState.bundleName = bundlePath;
        lastState.bundlePath = fixedBundlePath;
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder();
        // The packages provide core modules, the friends modules that call back into this manager,
        // and linear gradients; native module exceptions come back to handleException here.
        builder.setApplication(application)
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new FriendsReactPackage(this, providers.getFriendsConfiguration()))
                .addPackage(new LinearGradientPackage())
                .setUseDeveloperSupport(devSupport)
                .setNativeModuleCallExceptionHandler(this)
                .setInitialLifecycleState(lifecycleState);

        if (fixedBundleAvailable) {
            log("using fixed bundle: " + lastState.bundlePath);
            builder.setJSBundleFile(lastState.bundlePath);
        }

        // Rechecks validity rather than reusing the earlier flag; once the downloaded file is
        // selected, older bundles on disk are removed.
        if (!devSupport && bundleManager.hasValidBundle() && !fixedBundleAvailable) {
            //use downloaded react native archive
            log("using downloaded live bundle: " + bundleManager.getCurrentBundlePath());
            builder.setJSBundleFile(bundlePath);

            bundleManager.deleteStaleBundles(context);
        }

        reactInstanceManager = builder.build();

        // Marks a context as pending, so updateIfNecessary defers until onReactContextInitialized,
        // which relies on the listener added next.
        initialized = false;
        reactInstanceManager.addReactInstanceEventListener(this);

        // If the host is already resumed, a rebuilt instance is brought to the resumed state at
        // once.
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            reactInstanceManager.onHostResume(currentActivity, backButtonHandler);
        }

        // On Android M and later, a dev-support instance creates its context here only when the
        // app may draw overlays; a production instance always does when the caller asks.
        boolean filesAllowedByUser = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filesAllowedByUser = Settings.canDrawOverlays(context);
        }
        //create react context if necessary
        if ((!devSupport || (devSupport && filesAllowedByUser)) && createReactContextInBackground) {
            reactInstanceManager.createReactContextInBackground();
        }
    }

    /**
     * Decides whether the instance must be rebuilt; createReactContextInBackground is passed on to
     * any rebuild.
     */
    public void updateIfNecessary(boolean createReactContextInBackground) {
        log("updateReactInstanceManagerIfNecessary");
        // A context is still being created: the request is remembered, and
        // onReactContextInitialized replays it with background creation.
        if (!initialized) {
            log("initialization is still in progress...waiting for it to be finished");
            pendingUpdate = true;
            return;
        }

        if (config == null || config.getApplication() == null) {
            log("updateReactInstanceManagerIfNecessary: application is null");
            return;
        }

        Context context = config.getApplication().getApplicationContext();

        // Never tears down an instance while a root view started by startReactApplication is still
        // counted as active.
        if (activeCount > 0) {
            log("updateReactInstanceManagerIfNecessary: application already active, cancelling re-initialization");
            return;
        }

        ReactState currentState = new ReactState();
        // devSupport here follows the same rule as initialization: a present fixed bundle
        // disables it.
        currentState.devSupport = !(fixedBundlePath != null && new File(fixedBundlePath).exists())
                && config.isDeveloperSupportEnabled();
        currentState.bundlePath = fixedBundlePath;
        currentState.bundleName = new BundlePrefs(context).getCurrentBundlePath();

        // With no previous build it always rebuilds; otherwise a change in dev support, downloaded
        // bundle path or fixed path triggers a rebuild.
        boolean reInitRequired = lastState == null || !lastState.equals(currentState);

        // Props are compared only after one start has reached a root view; e.g. a changed user
        // bundle between two starts forces a rebuild.
        if (lastLaunchProps != null) {
            if (!AndroidUtils.areBundlesEqual(lastLaunchProps, launchProps)) {
                log("launch props changed!");
                reInitRequired = true;
            }
        }

        if (reactInstanceManager == null || reInitRequired) {
            log("new state, re-initializing ReactInstanceManager");
            // Destroy failures are swallowed so the rebuild still happens.
            if (reactInstanceManager != null) {
                try {
                    reactInstanceManager.destroy();
                } catch (Exception e) {
                    //ignore
                }

                reactInstanceManager = null;
            }
            initializeReactInstanceManager(createReactContextInBackground);
        } else {
            log("same state, nothing to do");
        }
    }

    /**
     * Null clears the back handler; a non-null activity must implement
     * DefaultHardwareBackBtnHandler or this throws, after the field has already been assigned.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        if (activity == null) {
            log("setCurrentActivity, activity was null");
            backButtonHandler = null;
        } else {
            log("setCurrentActivity " + activity.toString());
            if (getCurrentActivity() instanceof DefaultHardwareBackBtnHandler) {
                log("setCurrentActivity, new DefaultHardwareBackBtnHandler");
                backButtonHandler = (DefaultHardwareBackBtnHandler) activity;
            } else {
                throw new IllegalStateException("Activity must implement DefaultHardwareBackBtnHandler");
            }
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isDevSupportEnabled() {
        return config != null && config.isDeveloperSupportEnabled();
    }

    public boolean isProduction() {
        return !isDevSupportEnabled();
    }

    /**
     * Reloads only through the dev support manager and does nothing before an instance exists.
     */
    public void reloadJs() {
        if (reactInstanceManager != null) {
            reactInstanceManager.getDevSupportManager().handleReloadJS();
        }
    }

    /**
     * Lifecycle notifications are posted to the current activity's UI thread and dropped silently
     * when no listener or activity is set.
     */
    public void notifyResumed() {
        if (providers != null && providers.getLifecycleListener() != null && currentActivity != null) {
            currentActivity.runOnUiThread(ResumeRunnable.create(this));
        }
    }

    /**
     * Called from the posted runnables; relies on the providers and listener that were checked
     * when posting still being set.
     */
    void dispatchResumed() {
        providers.getLifecycleListener().onResume(currentActivity);
    }

    public void notifyPaused() {
        if (providers != null && providers.getLifecycleListener() != null && currentActivity != null) {
            currentActivity.runOnUiThread(PauseRunnable.create(this));
        }
    }

    void dispatchPaused() {
        providers.getLifecycleListener().onPause(currentActivity);
    }

    public void notifyWindowFocus(final boolean hasFocus) {
        if (providers != null && providers.getLifecycleListener() != null && currentActivity != null) {
            currentActivity.runOnUiThread(WindowFocusRunnable.create(this, hasFocus));
        }
    }

    void dispatchWindowFocus(boolean hasFocus) {
        providers.getLifecycleListener().onWindowFocusChanged(currentActivity, hasFocus);
    }

    /**
     * Unlike the notify methods, this calls the listener directly on the caller's thread and needs
     * no activity.
     */
    public void onContextChanged(Context context) {
        if (providers != null && providers.getLifecycleListener() != null) {
            providers.getLifecycleListener().onContextChanged(context);
        }
    }

    public void onAppExit() {
        if (providers != null && providers.getLifecycleListener() != null) {
            providers.getLifecycleListener().onDestroy();
        }
    }

    /**
     * Clears React Native's AsyncStorage database, destroys the instance, zeroes the active count
     * and forgets the activity, then rebuilds through updateIfNecessary.
     */
    public void reset(Context context) {
        log("reset");

        if (context != null) {
            ReactDatabaseSupplier.getInstance(context).clearAndCloseDatabase();
        }

        if (reactInstanceManager != null) {
            if (currentActivity != null) {
                reactInstanceManager.onHostDestroy(currentActivity);
            }
            try {
                reactInstanceManager.destroy();
            } catch (Exception e) {
                //ignore
            }
            reactInstanceManager = null;
            // Marks initialization finished so the following update rebuilds now instead of being
            // deferred.
            initialized = true;
        }

        activeCount = 0;
        currentActivity = null;
        backButtonHandler = null;
        updateIfNecessary(true);
    }

    /**
     * Stores the built props before updating so the update can compare them, and updates without
     * background creation, since starting the root view creates the context; then starts the
     * "NewsFeedApp" component and counts the root view as active.
     */
    public void startReactApplication(ReactRootView rootView, Bundle initialProps) {
        log("startReactApplication");

        final Bundle props = buildLaunchProps(initialProps);
        launchProps = props;
        updateIfNecessary(false);

        if (reactInstanceManager != null && providers != null) {
            // Saved only when a root view actually starts, so the next start compares its props
            // against these.
            lastLaunchProps = props;
            activeCount++;
            rootView.startReactApplication(reactInstanceManager, "NewsFeedApp", props);
        }
    }

    /**
     * Returns an empty Bundle when providers are missing, ignoring the caller's bundle too;
     * otherwise the provider groups go in first and caller entries with the same key replace them.
     */
    private Bundle buildLaunchProps(Bundle bundle) {
        Bundle props = new Bundle();

        if (providers != null) {
            props.putBundle(providers.getAppConfigProps().getKey(), providers.getAppConfigProps().get());
            props.putBundle(providers.getHttpConfigProps().getKey(), providers.getHttpConfigProps().get());
            // no user props for a user who is not signed in (the provider returns none then)
            CurrentUserProps currentUser = providers.getCurrentUserProps();
            if (currentUser != null) {
                props.putBundle(currentUser.getKey(), currentUser.get());
            }
            props.putBundle(providers.getDeviceInfoProps().getKey(), providers.getDeviceInfoProps().get());
            props.putBundle(providers.getAppThemeProps().getKey(), providers.getAppThemeProps().get());

            //launch properties are merged in the end
            if (bundle != null) {
                props.putAll(bundle);
            }
        }

        return props;
    }

    public void onPause() {
        log("onPause");
        // Recorded even without an instance, so the next build starts paused.
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (reactInstanceManager != null && currentActivity != null) {
            reactInstanceManager.onHostPause(currentActivity);
        }
    }

    public void onResume() {
        log("onResume");
        // Recorded so a later build starts resumed and calls onHostResume with the stored
        // activity.
        lifecycleState = LifecycleState.RESUMED;
        if (reactInstanceManager != null && currentActivity != null) {
            reactInstanceManager.onHostResume(currentActivity, backButtonHandler);
        }
    }

    /**
     * Each call ends one started root view; e.g. with two started, the first call leaves the count
     * at 1 and only the second destroys the host.
     */
    public void onHostDestroy() {
        if (reactInstanceManager != null && currentActivity != null) {
            activeCount--;
            if (activeCount == 0) {
                log("onDestroy");
                reactInstanceManager.onHostDestroy(currentActivity);
            } else {
                log("onDestroy, still active");
            }
        }
    }

    /**
     * Returns true whenever an instance exists, leaving back handling to React Native; false tells
     * the caller to handle it.
     */
    public boolean handleBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
            return true;
        }

        return false;
    }

    public void showDevMenu() {
        if (reactInstanceManager != null && isDevSupportEnabled()) {
            reactInstanceManager.showDevOptionsDialog();
        }
    }

    @Nullable
    public ReactEventTracker getEventTracker() {
        if (providers != null && providers.getEventTracker() != null) {
            return providers.getEventTracker();
        }

        return null;
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        if (reactInstanceManager != null) {
            return reactInstanceManager.getCurrentReactContext();
        }

        return null;
    }

    public void sendEvent(ContentEvent name){
        sendEvent(name, new Bundle());
    }

    public void sendEvent(ContentEvent name, Bundle payload) {
        emitEvent(name.toString(), payload);
    }

    /**
     * Events are dropped without error when no React context exists yet; the payload is converted
     * by Arguments.fromBundle.
     */
    private void emitEvent(String name, Bundle payload) {
        if(getCurrentReactContext() == null) return;

        RCTNativeAppEventEmitter emitter = getCurrentReactContext().getJSModule(RCTNativeAppEventEmitter.class);
        if(emitter == null) return;

        log("sending event: " + name);
        emitter.emit(name, Arguments.fromBundle(payload));

    }

    /**
     * Clears the AsyncStorage database before rethrowing, and wraps the error with the current
     * bundle version.
     */
    @Override
    public void handleException(Exception e) {

        if(getCurrentReactContext() != null) {
            ReactDatabaseSupplier.getInstance(getCurrentReactContext()).clearAndCloseDatabase();
        }

        throw new RuntimeException("An error occurred in rna v" + bundleManager.getCurrentVersion(), e);
    }

    /**
     * Logs when enabled explicitly or whenever dev support is on.
     */
    private void log(String message) {
        if (loggingEnabled || (config != null && config.isDeveloperSupportEnabled())) {
            Log.d("DradatroReactManager", message);
        }
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        log("onReactContextInitialized");
        initialized = true;
        if (pendingUpdate) {
            pendingUpdate = false;
            updateIfNecessary(true);
        }
    }

    public void logEvent(String event) {
        ReactEventTracker eventTracker = getEventTracker();
        if (eventTracker != null) {
            eventTracker.logEvent(event);
        }
    }

    public void logEventFull(String category, String action, String label, @Nullable Long value) {
        ReactEventTracker eventTracker = getEventTracker();
        if (eventTracker != null) {
            eventTracker.logEventFull(category, action, label, value);
        }
    }

    public void logEventWithParam(String category, String label) {
        ReactEventTracker eventTracker = getEventTracker();
        if (eventTracker != null) {
            eventTracker.logEventWithParam(category, label);
        }
    }

    /**
     * Sends the category "debug" with no value.
     */
    public void logDebugEvent(String action, String name) {
        ReactEventTracker eventTracker = getEventTracker();
        if (eventTracker != null) {
            eventTracker.logEventFull("debug", action, name, null);
        }
    }

    /**
     * Snapshot of the settings an instance was built from.
     */
    public class ReactState {
        public boolean devSupport;
        public String bundleName;
        public String bundlePath;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ReactState) {
                ReactState other = (ReactState) obj;
                return (other.devSupport == devSupport & TextUtils.equals(other.bundleName, bundleName) & TextUtils.equals(other.bundlePath, bundlePath));
            }
            return super.equals(obj);
        }
    }
}
