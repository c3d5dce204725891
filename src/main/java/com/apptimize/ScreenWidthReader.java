/*
 * Returns the configuration's smallest screen width in density-independent pixels.
 */
package com.apptimize;

import android.content.res.Configuration;

class ScreenWidthReader {

    public static int getSmallestScreenWidthDp(Configuration conf) {
        return conf.smallestScreenWidthDp;
    }

}
