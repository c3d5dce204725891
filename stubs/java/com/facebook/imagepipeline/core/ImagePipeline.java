// Stand-in for Fresco's image pipeline (com.facebook.imagepipeline.core.ImagePipeline). No React
// Native view loads images on this host, so the pipeline caches nothing and evicting has nothing to
// remove.
package com.facebook.imagepipeline.core;

import android.net.Uri;

public class ImagePipeline {
    ImagePipeline() {
    }

    public void evictFromCache(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
    }
}
