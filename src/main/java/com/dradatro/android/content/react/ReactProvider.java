/*
 * Bundles the collaborators ReactNativeManager draws on: the lifecycle listener and event tracker
 * it forwards to, the friends configuration for its native package, and the prop groups
 * buildLaunchProps puts each under its own key.
 */
package com.dradatro.android.content.react;

import com.dradatro.android.content.react.props.AppConfigProps;
import com.dradatro.android.content.react.props.AppThemeProps;
import com.dradatro.android.content.react.props.CurrentUserProps;
import com.dradatro.android.content.react.props.DeviceInfoProps;
import com.dradatro.android.content.react.props.HttpConfigProps;
import com.dradatro.android.friends.FriendsConfiguration;

public interface ReactProvider {

    ReactLifecycleListener getLifecycleListener();

    ReactEventTracker getEventTracker();

    FriendsConfiguration getFriendsConfiguration();

    AppConfigProps getAppConfigProps();

    HttpConfigProps getHttpConfigProps();

    CurrentUserProps getCurrentUserProps();

    DeviceInfoProps getDeviceInfoProps();

    AppThemeProps getAppThemeProps();
}
