package com.dradatro.android.content.react.props;

/**
 * Settings of the React Native screens; none are set, so they keep their defaults.
 */
public class AppConfigProps extends ReactProps {

    public AppConfigProps() {
        super("appConfig");
    }
}
