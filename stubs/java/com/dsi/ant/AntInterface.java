/* Stand-in for the ANT+ plugin library (com.dsi.ant), which no registry serves. No ANT radio or ANT+
 * plugin service exists on this host: access requests fail as "not installed" and no device is found. */
package com.dsi.ant;

import android.content.Context;

public final class AntInterface {
    private static final String ANT_FEATURE = "com.dsi.ant.antradio_library";

    private AntInterface() {
    }

    /** Whether the device says it has an ANT radio. */
    public static boolean hasAntSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(ANT_FEATURE);
    }
}
