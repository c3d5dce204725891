// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.appevents.AppEventsLogger: app activation is analytics; nothing is sent from here.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String applicationId) {
        if (application == null) {
            throw new IllegalArgumentException("Argument 'application' cannot be null");
        }
    }
}
