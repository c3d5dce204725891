package com.dradatro.android.content.react.props;

import android.os.Bundle;

/**
 * One group of the initial properties handed to the React Native screens: a bundle stored under
 * its key.
 */
abstract class ReactProps {
    private final String key;
    protected final Bundle bundle = new Bundle();

    ReactProps(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Bundle get() {
        return bundle;
    }
}
