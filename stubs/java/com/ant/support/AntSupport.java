/* Stand-in for the com.ant.support helper (no registry serves it): tells whether the device has an
 * ANT radio, from the platform's feature list and the ANT radio service package. */
package com.ant.support;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AntSupport {
    private static final String ANT_FEATURE = "com.dsi.ant.antradio_library";
    private static final String ANT_SERVICE_PACKAGE = "com.dsi.ant.service.socket";

    private AntSupport() {
    }

    public static boolean isAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(ANT_FEATURE)) {
            return true;
        }
        try {
            pm.getPackageInfo(ANT_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
