package com.dradatro.android.common.util;

import java.io.File;

/**
 * File checks.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Whether a file or folder is at the path; false for no path.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
