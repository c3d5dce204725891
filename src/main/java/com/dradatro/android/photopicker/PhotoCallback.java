package com.dradatro.android.photopicker;

import android.net.Uri;

/**
 * Encapsulates all relevant information for a Fragment or Activity to provide the configuration of the resizing process.
 */
public interface PhotoCallback {

    /**
     * Uri points to the newly written resized file, not to the picked source.
     */
    void onPhotoPicked(Uri uri, ResizedImage resizedImage);

    String getFileNamePrefix();

    /**
     * Longest side in pixels of the resized image.
     */
    int getMaxSize();

}
