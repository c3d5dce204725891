/*
 * Wraps one screen name, which EventDispatcher passes to trackScreen.
 */
package com.dradatro.android.events.model;

public class ScreenView {

    private String screenName;

    public ScreenView(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }
}
