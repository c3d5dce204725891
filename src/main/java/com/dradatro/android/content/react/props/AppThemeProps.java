/*
 * Collects color ints into the bundle kept under the key "appTheme". Each setter stores one value
 * under its own name and returns this, so calls can be chained before get() hands the bundle over.
 */
package com.dradatro.android.content.react.props;

/**
 * The app's colors, for the React Native screens.
 */
public class AppThemeProps extends ReactProps {

    public AppThemeProps() {
        super("appTheme");
    }

    public AppThemeProps textColorAppBar(int textColorAppBar) {
        bundle.putInt("textColorAppBar", textColorAppBar);
        return this;
    }

    public AppThemeProps colorAppBar(int colorAppBar) {
        bundle.putInt("colorAppBar", colorAppBar);
        return this;
    }

    public AppThemeProps colorStatusBar(int colorStatusBar) {
        bundle.putInt("colorStatusBar", colorStatusBar);
        return this;
    }
}
