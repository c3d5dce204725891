/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

public final class RegistrationAdapter {
    private RegistrationAdapter() {
    }

    /** The host application of that package; here it knows no watch. */
    public static HostApplicationInfo getHostApplication(Context context, String hostAppPackageName) {
        return new HostApplicationInfo();
    }
}
