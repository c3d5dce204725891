package com.dradatro.android.common.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.imageloader.core.ImageLoaderListener;

/** Keeps the badge's "empty" (no progress) image once it is loaded and redraws the badge. */
class FirstImageLoadListener implements ImageLoaderListener
{
    private final ProgressBadgeView view;

    FirstImageLoadListener(ProgressBadgeView view)
    {
        this.view = view;
    }

    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bitmap)
    {
        view.firstBitmap = bitmap;
        view.updateImage();
    }

    @Override
    public void onImageFailed(ImageView imageView, Exception e)
    {
        // the badge keeps its default drawable
    }
}
