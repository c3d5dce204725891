/*
 * Sets up the app process. onCreate binds shared singletons to the application context in a fixed
 * order and configures the HTTP request sender from the project configuration. It counts launches,
 * sends an install request on the first one, and refreshes voice feedback languages when the
 * installed version code rises. The launch count, installed version, unit system and download flag
 * all live in DradatroViewModel's settings view model, which trackAppStart, checkForVersionUpdate
 * and setDefaultUnitSystem read and write. The class also acts as the groups, equipment and
 * formatter config provider by handing out adapter singletons, and it supplies the lifecycle
 * object for app start.
 */
package com.dradatro.android.mountainbike.pro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dradatro.android.DaggerTRMigrationComponent;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.RoadbikeApplicationLifecycle;
import com.dradatro.android.TRMigrationComponent;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.bridge.EquipmentDataAdapter;
import com.dradatro.android.bridge.FeatureFlagAdapter;
import com.dradatro.android.bridge.GroupsUserAdapter;
import com.dradatro.android.common.AppStartHandler;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.common.util.DeviceUtils;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.equipment.util.config.EquipmentConfigProvider;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.format.config.FormatterConfigProvider;
import com.dradatro.android.format.config.MetricSettings;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigProvider;
import com.dradatro.android.request.RequestBuilder;
import com.dradatro.android.common.util.react.ReactHelper;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.util.social.ReactSocialHelper;
import com.dradatro.android.util.social.SocialNavigator;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.HttpRequestSender;
import com.dradatro.android.util.UserTagsProvider;

import minezo.binding.Binder;
import minezo.binding.Utility;

import java.util.Locale;

import org.acra.annotation.ReportsCrashes;

/**
 * ACRA takes its crash-report settings from this annotation; mailTo is the mailbox the reports are
 * sent to.
 */
@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example")
public class DradatroApplication extends DradatroBaseApplication implements GroupsConfigProvider, EquipmentConfigProvider,
        FormatterConfigProvider {

    /**
     * This is built once, when the application object is constructed before onCreate, and
     * getSettings hands it out unchanged.
     */
    private TRMigrationComponent settings = DaggerTRMigrationComponent.create();

    @TargetApi(9)
    @Override
    public void onCreate() {

        // This call only creates the shared instance bound to this context; the returned object is
        // not kept. These singletons get the context first because the later steps read from them.
        ContentProviderDataManager.getInstance(this);
        SettingObservable.initializeSetting(this);
        PreferenceObservable.init(this);
        // ApplicationStatus must be initialized before initializeWebServices, which reads the
        // device id and the configuration from it.
        ApplicationStatus.getInstance().init(this);
        DradatroViewModel.getInstance().setApplicationContext(this);
        // The older drawer screens (HistoryDetailActivity and others) go up to the main screen, which holds the drawer.
        DradatroDrawerActivity.setDrawerActivityClass(NavigatorActivity.class);

        // This must come before trackAppStart, whose install request goes through
        // HttpRequestSender.
        initializeWebServices();

        Binder.init(this);
        // Resource lookups in the binding library use the package that owns the launcher icon,
        // read from the resources at runtime.
        String packageName = getResources().getResourcePackageName(R.drawable.ic_launcher);
        Utility.setResourceLookupPackageName(packageName);

        TrackingProvider.getInstance(this);
        Logger.init();

        // Observe the content provider's content URI, including its descendants
        getContentResolver().registerContentObserver(
                DradatroContentProvider.CONTENT_URI,
                true,
                new ContentProviderObserver(this));

        // This runs after tracking and logging are set up and after the request sender is
        // configured.
        trackAppStart();

        checkForVersionUpdate();

        // React Native content: the manager's configuration and the friends bundle's provider, whose
        // lifecycle listener the React screens call; the bundle is updated when its check is due.
        ReactNativeManager.getInstance().init(ReactHelper.createReactConfig(this, ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()),
                ReactSocialHelper.createInstance(this, new SocialNavigator()));
        ReactSocialHelper.init(this);

        // The push helper registers for push messages; it must exist before the login state is
        // followed in super.onCreate, which syncs the user's tags.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isPushWooshEnabled()) {
            UserTagsProvider.getInstance3(this);
        }

        // The base class's onCreate runs last, once every helper above exists.
        super.onCreate();
    }

    private void initializeWebServices() {
        //initialize the web service connector
        String deviceId = ApplicationStatus.getInstance().getDeviceId();
        // The cast assumes the configuration held by ApplicationStatus is a
        // DradatroConfiguration; anything else throws ClassCastException here.
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration();
        // The helper is initialized before HttpRequestSender.init receives it.
        dradatroConfiguration.getWebserviceHelper().init();
        HttpRequestSender.init(this, ServerEnvironment.getApiUrl(), deviceId,
                null, null, DeviceUtils.getOsVersion(), 
                DeviceUtils.getDeviceModel(), DeviceUtils.getDeviceVendor(),
                DeviceUtils.getAppVersion(this),
                dradatroConfiguration.getWebserviceHelper(), DeviceUtils.getLocale(this));
        // The key and secret are set after init, from the same configuration, and then request
        // logging is turned off.
        HttpRequestSender.setAppKey(dradatroConfiguration.getAppKey());
        HttpRequestSender.setAppSecret(dradatroConfiguration.getAppSecret());
        HttpRequestSender.setLoggingEnabled(false);
    }

    private void trackAppStart() {
        // A stored count of zero means this is the first launch since the settings were created.
        int appStartCount = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().appStartCount.get();
        if (appStartCount == 0) {
            setDefaultUnitSystem();
            // The install request carries the current time in milliseconds, and
            // AppInstallResponseListener handles its response.
            HttpRequestSender.send(RequestBuilder.build("app_install", null, System.currentTimeMillis()),
                    new AppInstallResponseListener(this));
        }

        // The incremented count is stored, for example 0 becomes 1, so the install branch does not
        // run again while the count stays above zero.
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().appStartCount.set(++appStartCount);
    }

    private void checkForVersionUpdate() {
        // If anything inside throws, the stored version stays as it was and the check runs again
        // on the next launch; a NameNotFoundException is dropped silently, and any other exception
        // is logged.
        try {
            int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int installedVersionCode = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().installedVersion.get();

            // This runs once per upgrade: with 41 stored and 42 installed, the languages update
            // and 42 is stored, so later launches skip it; a stored value above the current one
            // also skips.
            if (installedVersionCode < currentVersionCode) {
                updateVoiceFeedbackLanguages(installedVersionCode, currentVersionCode);
                DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().installedVersion.set(currentVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            Logger.error("appcore", "DradatroApplication::checkForVersionUpdate failed " + e.getMessage());
        }
    }

    private void updateVoiceFeedbackLanguages(int installedVersionCode, int currentVersionCode) {
        //Update built-in languages
        for (VoiceFeedbackLanguageInfo languageInfo : VoiceFeebackContentProviderManager.getInstance(this).getLanguageInfos()) {
            // Only built-in languages are set to the version shipped with the app and saved; other
            // languages keep their stored version.
            if (languageInfo.isBuiltIn.get()) {
                languageInfo.version.set(languageInfo.getCurrentVersionOfLanguage());
                VoiceFeebackContentProviderManager.getInstance(this).saveLanguageInfo(languageInfo);
            }
        }

        //Reset the initial download on app update
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().voiceFeedbackInitialDownload.set(false);
    }

    private void setDefaultUnitSystem() {
        Locale locale = Locale.getDefault();
        // Countries are compared by their three-letter ISO code: en_US gives USA and en_GB gives
        // GBR, so both get 2, while de_DE gives DEU and gets 1.
        if (locale.getISO3Country().equalsIgnoreCase("USA")
                || locale.getISO3Country().equalsIgnoreCase("GBR")) {
            //Imperial
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.set(2);
        } else {
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.set(1);
        }
    }

    @Override
    public GroupsConfig getGroupsConfig() {
        // Each provider getter returns the adapter's shared instance rather than building a new
        // config object.
        return GroupsUserAdapter.getInstance(this);
    }

    @Override
    public EquipmentPreferences getConfiguration() {
        return EquipmentDataAdapter.getInstance(this);
    }

    @Override
    public MetricSettings getFormatterConfig() {
        return FeatureFlagAdapter.getInstance();
    }

    public TRMigrationComponent getSettings() {
        return settings;
    }

    @Override
    public AppStartHandler createAppComponent(Context context) {
        // Each call creates a new lifecycle object.
        return new RoadbikeApplicationLifecycle();
    }
}
