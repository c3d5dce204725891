/*
 * Decodes a drawable resource into an ImageView, sampling it down when the image is larger than
 * the default display in either dimension.
 */
package com.dradatro.android.common.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.widget.ImageView;

public abstract class SplashScreenUtil {
    @SuppressLint("NewApi")
    public static void setScaledImage(Activity activity, ImageView imageView, int resId)
    {
        Resources resources = activity.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding allocates no pixels; it just fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayWidth;
        int displayHeight;
        // Display.getSize needs API 13, so older releases use the deprecated getters; the lint
        // suppression covers the getSize call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }
        else
        {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        }
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int sampleSize;
        if (imageWidth <= displayWidth && imageHeight <= displayHeight)
        {
            sampleSize = 1;
        }
        else
        {
            // downsample by the smaller of the two image/display ratios
            int widthRatio = Math.round((float) imageWidth / displayWidth);
            // Example: 2000x1000 on a 1000x800 display gives width ratio 2 and height ratio
            // round(1.25)=1, so sampleSize is 1. A ratio under 0.5 rounds to 0, which
            // BitmapFactory treats as 1.
            sampleSize = Math.round((float) imageHeight / displayHeight);
            if (sampleSize >= widthRatio)
            {
                sampleSize = widthRatio;
            }
        }
        options.inSampleSize = sampleSize;
        // The options object is reused, so bounds-only mode must be cleared for the second call to
        // return a bitmap.
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, resId, options));
    }
}
