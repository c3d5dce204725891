// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.ReactInstanceManager. It builds the React context with the packages' native
// modules (on the main thread, after the call), tells its listeners, follows the host activity's
// lifecycle and, with no JavaScript to handle it, passes the back button to the default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one context: createContext fills the module list from every package and
 * tearDownContext empties it, so a reload gives fresh modules rather than duplicates.
 */
public class ReactInstanceManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsMainModuleName;
    private final String jsBundleFile;
    private final boolean useDeveloperSupport;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<ReactInstanceEventListener>();
    private final List<NativeModule> modules = new ArrayList<NativeModule>();
    private final DevSupportManager devSupportManager;

    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private boolean startedCreatingContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(Builder builder) {
        this.application = builder.application;
        this.packages = new ArrayList<ReactPackage>(builder.packages);
        this.jsMainModuleName = builder.jsMainModuleName;
        this.jsBundleFile = builder.jsBundleFile;
        this.useDeveloperSupport = builder.useDeveloperSupport;
        this.exceptionHandler = builder.exceptionHandler;
        this.lifecycleState = builder.initialLifecycleState;
        // Reload here rebuilds the native modules synchronously, and only once creation has
        // started with developer support on; React Native reloads the JavaScript bundle instead.
        this.devSupportManager = new DevSupportManager() {
            @Override
            public void handleReloadJS() {
                if (useDeveloperSupport && startedCreatingContext) {
                    tearDownContext();
                    createContext();
                }
            }

            // Does nothing, where React Native's developer support opens a menu of developer
            // options.
            @Override
            public void showDevOptionsDialog() {
            }
        };
    }

    public static Builder builder() {
        return new Builder();
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreatingContext;
    }

    public void createReactContextInBackground() {
        if (startedCreatingContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called when creating the react "
                    + "application for the first time. When reloading JS, e.g. from a new file, explicitly use "
                    + "recreateReactContextInBackground");
        }
        startedCreatingContext = true;
        // React Native builds the context off the main thread; here it runs on it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                createContext();
            }
        });
    }

    private void createContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        try {
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            for (NativeModule module : modules) {
                module.initialize();
            }
        } catch (RuntimeException e) {
            if (exceptionHandler == null) {
                throw e;
            }
            exceptionHandler.handleException(e);
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            context.onHostChanged(currentActivity);
        }
        currentReactContext = context;
        for (ReactInstanceEventListener listener : new ArrayList<ReactInstanceEventListener>(listeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    private void tearDownContext() {
        for (NativeModule module : modules) {
            module.onCatalystInstanceDestroy();
        }
        modules.clear();
        currentReactContext = null;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostChanged(activity);
        }
    }

    /**
     * Only records the state and ignores the activity; React Native also passes the pause to the
     * context's lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.onHostChanged(null);
            }
        }
    }

    /** No JavaScript can take the back press, so the default handler does. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
        devSupportManager.showDevOptionsDialog();
    }

    public void destroy() {
        tearDownContext();
        startedCreatingContext = false;
        currentActivity = null;
        backBtnHandler = null;
    }

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    public static class Builder {
        private final List<ReactPackage> packages = new ArrayList<ReactPackage>();
        private Application application;
        private String jsMainModuleName;
        private String jsBundleFile;
        private boolean useDeveloperSupport;
        private NativeModuleCallExceptionHandler exceptionHandler;
        private LifecycleState initialLifecycleState;

        Builder() {
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setJSMainModuleName(String jsMainModuleName) {
            this.jsMainModuleName = jsMainModuleName;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            this.jsBundleFile = jsBundleFile;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            this.initialLifecycleState = initialLifecycleState;
            return this;
        }

        public ReactInstanceManager build() {
            if (application == null) {
                throw new IllegalStateException("Application property has not been set with this builder");
            }
            if (!useDeveloperSupport && jsBundleFile == null && jsMainModuleName == null) {
                throw new IllegalStateException("JS main module name and JS bundle file cannot both be null");
            }
            if (initialLifecycleState == null) {
                throw new IllegalStateException("Initial lifecycle state was not set");
            }
            return new ReactInstanceManager(this);
        }
    }
}
