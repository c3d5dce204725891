/*
 * A single source for the groups of props a React host reads: app config, HTTP config, current
 * user, device info and theme. It also provides the host lifecycle listener, the event tracker and
 * the friends configuration.
 */
package com.dradatro.android.content.react;

import com.dradatro.android.content.react.props.AppConfigProps;
import com.dradatro.android.content.react.props.AppThemeProps;
import com.dradatro.android.content.react.props.CurrentUserProps;
import com.dradatro.android.content.react.props.DeviceInfoProps;
import com.dradatro.android.content.react.props.HttpConfigProps;
import com.dradatro.android.friends.FriendsConfiguration;

public interface ReactPropsProvider {
    AppConfigProps getAppConfigProps();

    HttpConfigProps getHttpConfigProps();

    CurrentUserProps getCurrentUserProps();

    DeviceInfoProps getDeviceInfoProps();

    AppThemeProps getAppThemeProps();

    HostLifecycleListener getHostListener();

    ReactTracker getTracker();

    FriendsConfiguration getFriendsConfiguration();
}
