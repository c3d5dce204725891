/*
 * Application class that runs the base start-up, then builds the Dagger component. Other modules
 * ask it for Facebook, equipment, formatter and groups settings. Facebook settings choose
 * production or staging ids from the project configuration each time they are read, while the
 * other providers hand back adapter singletons. It also keeps an access token in a field for
 * callers to set and read, and getInstance2 gives typed access to the base class's single
 * instance.
 */
package com.dradatro.android.pro2;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.DaggerTRMigrationComponent;
import com.dradatro.android.RoadbikeApplicationLifecycle;
import com.dradatro.android.TRMigrationComponent;
import com.dradatro.android.bridge.FeatureFlagAdapter;
import com.dradatro.android.bridge.EquipmentDataAdapter;
import com.dradatro.android.bridge.GroupsUserAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppStartHandler;
import com.dradatro.android.common.sharing2.AutoShareSettings;
import com.dradatro.android.common.sharing.facebook.FacebookSettings;
import com.dradatro.android.common.sharing.facebook.FacebookSettingsProvider;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.gson.CalendarDeserializer;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.preferences.EquipmentPreferencesProvider;
import com.dradatro.android.format.config.FormatterConfigProvider;
import com.dradatro.android.format.config.MetricSettings;
import com.dradatro.android.groups.config.GroupsConfig;
import com.dradatro.android.groups.config.GroupsConfigProvider;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.UserTagsProvider;

import java.util.Calendar;

public class DradatroApplication extends DradatroBaseApplication implements FacebookSettingsProvider, EquipmentPreferencesProvider, FormatterConfigProvider, GroupsConfigProvider {

    /**
     * Held only in this field; null until setAccessToken is called.
     */
    private String accessToken;
    /**
     * Null until onCreate has run initSettings, so getSettings returns null if called earlier.
     */
    private TRMigrationComponent settings;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the base setup has finished before the component is built.
        initSettings();
    }

    @Override
    public FacebookSettings getFacebookSettings() {
        // Each call returns a new anonymous object. getAppId reads the environment flag every time
        // it is called, so a change of configuration is seen without fetching the settings again.
        return new FacebookSettings() {
            @Override
            public String getAppId() {
                if (ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment()) {
                    return getString(R.string.flavor_facebook_app_id);
                } else {
                    return getString(R.string.flavor_facebook_app_id_staging);
                }
            }

            @Override
            public String getEventLoggingAppId() {
                return getString(R.string.flavor_facebook_app_event_logging_id);
            }

            @Override
            public FacebookAppInterface getFacebookAppInterface() {
                return new FacebookAppInterface() {
                    @Override
                    public void enableAutoSharing() {
                        AutoShareSettings.enableAutoShareFacebook();
                    }

                    @Override
                    public void reportFacebookAppRequestPermissionExceiption(Exception e) {
                        LoggerFacade.error("Facebook", "FB request permission exception", e);
                    }

                    @Override
                    public void onLoginSuceeded(String id, long duration) {
                        //do nothing
                    }

                    @Override
                    public <T> T toJson(String json, Class<T> classOfT) {
                        // A new Gson is built for each call. setVersion(1.0) makes it skip fields
                        // marked @Since with a higher version, and Calendar fields are read with
                        // CalendarDeserializer. The raw JSON is logged at info level before it is
                        // parsed into classOfT.
                        Gson gson = new GsonBuilder().setVersion(1.0).registerTypeAdapter(Calendar.class, new CalendarDeserializer()).create();
                        LoggerFacade.info("FacebookApp", "GraphUserCallback " + json);
                        return gson.fromJson(json, classOfT);
                    }

                };
            }

        };
    }

    private void initSettings() {
        settings = DaggerTRMigrationComponent.create();
    }

    @Override
    public AppStartHandler createAppComponent(Context context) {
        // The context argument is not used; each call gets a new RoadbikeApplicationLifecycle.
        return new RoadbikeApplicationLifecycle();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public EquipmentPreferences getEquipmentPreferences() {
        return EquipmentDataAdapter.getInstance(this);
    }

    @Override
    public GroupsConfig getGroupsConfig() {
        return GroupsUserAdapter.getInstance(this);
    }

    public static DradatroApplication getInstance2() {
        // The cast throws ClassCastException if the base instance is some other application class.
        return (DradatroApplication) DradatroBaseApplication.getInstance();
    }


    @Override
    public MetricSettings getFormatterConfig() {
        return FeatureFlagAdapter.getInstance();
    }

    public TRMigrationComponent getSettings() {
        return settings;
    }

    @Override
    protected void setStartupFlag(Activity activity) {
        super.setStartupFlag(activity);
        // getFirstAppSessionAt is called only when the push flag is on and UserTagsProvider
        // reports itself available. Its result is not kept here.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isPushWooshEnabled() && UserTagsProvider.isAvailable()) {
            UserTagsProvider.getFirstAppSessionAt();
        }
    }


}
