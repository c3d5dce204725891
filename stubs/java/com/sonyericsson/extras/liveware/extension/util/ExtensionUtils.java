/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

public final class ExtensionUtils {
    private ExtensionUtils() {
    }

    /** The android.resource URI of one of this package's resources, as the host application reads it. */
    public static String getUriString(Context context, int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
    }
}
