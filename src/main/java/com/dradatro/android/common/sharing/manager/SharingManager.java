/*
 * Keeps one Facebook client for the whole process. The first getInstance call picks its settings
 * and builds it, and later calls return that same object. When the Application implements
 * FacebookSettingsProvider, the settings come from it; otherwise ResourceSettings supplies them.
 * ResourceSettings reads the app ids from string resources found by name, and it also serves as
 * the FacebookAppInterface callbacks. Through those callbacks it turns on Facebook auto-sharing,
 * logs permission request failures and parses JSON with Gson.
 */
package com.dradatro.android.common.sharing.manager;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.sharing.facebook.FacebookSettings;
import com.dradatro.android.common.sharing.facebook.FacebookSettingsProvider;
import com.dradatro.android.common.sharing2.AutoShareSettings;
import com.dradatro.android.common.util.gson.CalendarDeserializer;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.logging.LoggerFacade;

import java.util.Calendar;

/**
 * The app's one Facebook client (session, login, permissions, posts). It is set up with the
 * settings of the Application when that is a FacebookSettingsProvider, else with the app ids of
 * the app's resources.
 */
public class SharingManager extends FacebookApp {

    private static SharingManager instance;

    private SharingManager(Application application, FacebookSettings settings) {
        super(application, settings);
    }

    /**
     * Synchronized on the class, so threads that call this at the same time build only one
     * instance.
     */
    public static synchronized SharingManager getInstance(Context context) {
        if (instance == null) {
            // The application context is cast, so it must be the app's Application object; holding
            // it rather than an activity keeps no screen alive.
            Application application = (Application) context.getApplicationContext();
            FacebookSettings settings = application instanceof FacebookSettingsProvider
                    ? ((FacebookSettingsProvider) application).getFacebookSettings()
                    : new ResourceSettings(application);
            // Settings are fixed here once; the context passed to later calls is ignored.
            instance = new SharingManager(application, settings);
        }
        return instance;
    }

    /**
     * Settings from the string resources flavor_facebook_app_id and
     * flavor_facebook_app_event_logging_id.
     */
    private static final class ResourceSettings implements FacebookSettings, FacebookAppInterface {
        private final Context context;

        ResourceSettings(Context context) {
            this.context = context;
        }

        private String string(String name) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // A name with no matching resource gives an empty string instead of making getString
            // throw Resources.NotFoundException for id 0.
            return id == 0 ? "" : context.getString(id);
        }

        @Override
        public String getAppId() {
            return string("flavor_facebook_app_id");
        }

        @Override
        public String getEventLoggingAppId() {
            return string("flavor_facebook_app_event_logging_id");
        }

        @Override
        public FacebookAppInterface getFacebookAppInterface() {
            return this;
        }

        /**
         * Left empty, so a login success is not recorded by these settings.
         */
        @Override
        public void onLoginSuceeded(String accessToken, long tokenExpiration) {
        }

        @Override
        public void enableAutoSharing() {
            AutoShareSettings.enableAutoShareFacebook();
        }

        @Override
        public void reportFacebookAppRequestPermissionExceiption(Exception exception) {
            LoggerFacade.error("Facebook", "FB request permission exception", exception);
        }

        @Override
        public <T> T toJson(String json, Class<T> type) {
            // A new Gson is built on each call; setVersion(1.0) skips fields marked @Since above
            // 1.0, and Calendar values go through CalendarDeserializer.
            Gson gson = new GsonBuilder().setVersion(1.0).registerTypeAdapter(Calendar.class, new CalendarDeserializer()).create();
            return gson.fromJson(json, type);
        }
    }
}
