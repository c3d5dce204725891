/*
 * Supplies the property objects a React host asks for, each built fresh on every call. They draw
 * on the stored base URL and version, the application context, the logged-in user's settings,
 * device data and theme colors. Subclasses reach the shared application context through
 * appContext. The event tracker is created once in the constructor, while the lifecycle listener
 * stays null until setCallback is called, so callers of getLifecycleListener must allow for null.
 */
package com.dradatro.android.common.util.react;

import android.content.Context;
import android.content.res.Resources;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.content.react.ReactEventTracker;
import com.dradatro.android.content.react.ReactLifecycleListener;
import com.dradatro.android.content.react.ReactProvider;
import com.dradatro.android.content.react.props.AppConfigProps;
import com.dradatro.android.content.react.props.AppThemeProps;
import com.dradatro.android.content.react.props.CurrentUserProps;
import com.dradatro.android.content.react.props.DeviceInfoProps;
import com.dradatro.android.content.react.props.HttpConfigProps;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;

import java.util.Locale;

/**
 * Common base implementation of the React configuration for each app.
 *
 * @see ReactProvider
 */
public abstract class BaseReactConfig implements ReactProvider {

    private final String baseUrl;
    private final String appVersion;
    protected final Context appContext;
    /**
     * Set only through setCallback and null until then.
     */
    private ReactLifecycleListener callback;
    /**
     * Created in the constructor as a ReactTracker and never replaced afterwards.
     */
    private ReactEventTracker handler;

    /**
     * Initializes this provider.
     *
     * @param context    the application context.
     * @param baseUrl    the base URL of the content service.
     * @param appVersion the HTTP version of the app.
     */
    public BaseReactConfig(Context context, String baseUrl, String appVersion) {
        //it is important to use the app context here because the
        //react provider can exist as long as the whole app exists.
        appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.appVersion = appVersion;

        this.handler = new ReactTracker(context);
    }

    /**
     * @param handler the listener for react lifecycle events
     */
    public void setCallback(final ReactLifecycleListener handler) {
        this.callback = handler;
    }

    @Override
    public HttpConfigProps getHttpConfigProps() {
        // The app secret is read from ApplicationStatus and the template from resources on each
        // call, so a changed value shows up in the next props object.
        return new HttpConfigProps()
                .baseUrl(baseUrl)
                .appKey(appContext.getPackageName())
                .appVersion(appVersion)
                .appSecret(ApplicationStatus.getInstance().getAppSecret())
                .authTokenTemplate(appContext.getResources().getString(AppResources.StringRes2.content_auth_token_template));
    }

    @Override
    public CurrentUserProps getCurrentUserProps() {
        final UserSettings2 settings = UserSettings2.getInstance();

        // if no user is currently logged in, return null.
        if (!settings.isLoggedIn()) {
            // Callers get null rather than an empty props object when nobody is logged in.
            return null;
        }

        // The stored distance unit is shifted down by one, so a stored 1 is sent as 0. The access
        // token is read through the base application instance, not through appContext.
        return new CurrentUserProps()
                .id(settings.userId.get().toString())
                .firstName(settings.firstName.get())
                .lastName(settings.lastName.get())
                .avatarUrl(settings.avatarUrl.get())
                .unitSystemDistance(settings.unitSystem.get().intValue() - 1)
                .unitSystemTemperature(settings.unitSystemTemperature.get())
                .unitSystemWeight(settings.unitSystemWeight.get())
                .accessToken(UserSettings2.getInstance().getAccessToken(DradatroBaseApplication.getInstance()));
    }

    @Override
    public DeviceInfoProps getDeviceInfoProps() {
        // The locale is the lowercase language, a hyphen and the uppercase country, for example
        // "en-US". A locale with no country yields "en-".
        return new DeviceInfoProps()
                .vendor(DeviceUtil.getManufacturer())
                .name(DeviceUtil.getModel())
                .firmware(DeviceUtil.getOsVersion())
                .carrier(formatCarrier(DeviceUtil.getSimInfo(appContext)))
                .locale(Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US))
                .screenPixels(DeviceUtil.getScreenSizeString(appContext));
    }

    @Override
    public AppThemeProps getAppThemeProps() {
        final Resources res = appContext.getResources();
        return new AppThemeProps()
                .textColorAppBar(res.getColor(AppResources.ColorRes2.white))
                .colorAppBar(res.getColor(AppResources.ColorRes2.primary))
                .colorStatusBar(res.getColor(AppResources.ColorRes2.primary_dark));
    }

    @Override
    public AppConfigProps getAppConfigProps() {
        //leave all config params at default
        return new AppConfigProps();
    }

    @Override
    public ReactLifecycleListener getLifecycleListener() {
        return callback;
    }

    @Override
    public ReactEventTracker getEventTracker() {
        return handler;
    }

    /**
     * Reads only the first three elements as name, MCC and MNC, and leaves out an empty code
     * together with its label. A null array or one shorter than three gives "". Example:
     * {"Net","123",""} gives "Net;MCC=123", and {"Net","123","45"} gives "Net;MCC=123;MNC=45".
     */
    private static String formatCarrier(String[] simInfo) {
        if (simInfo == null || simInfo.length < 3)
            return "";
        StringBuilder carrier = new StringBuilder();
        carrier.append(simInfo[0]);
        if (simInfo[1].length() > 0) {
            carrier.append(";MCC=").append(simInfo[1]);
        }
        if (simInfo[2].length() > 0) {
            carrier.append(";MNC=").append(simInfo[2]);
        }
        return carrier.toString();
    }
}
