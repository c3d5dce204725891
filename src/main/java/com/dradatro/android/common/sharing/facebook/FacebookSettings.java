package com.dradatro.android.common.sharing.facebook;

import com.dradatro.android.interfaces.FacebookAppInterface;

/**
 * The Facebook app ids and the app's callbacks that the Facebook client is set up with.
 */
public interface FacebookSettings {
    String getAppId();

    /** App id for app event logging; empty to use getAppId(). */
    String getEventLoggingAppId();

    FacebookAppInterface getFacebookAppInterface();
}
