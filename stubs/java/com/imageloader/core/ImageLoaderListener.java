/* Stand-in for the com.imageloader.core image loader (no registry serves it): told when an image has
 * been loaded into its view, or could not be. */
package com.imageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderListener {
    void onImageLoaded(ImageView view, Bitmap bitmap);

    void onImageFailed(ImageView view, Exception e);
}
