package com.dradatro.android.common.ui.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.widget.ImageView;

public abstract class ImageDownsampler
{
    public static void setScaledImageResource(Activity activity, ImageView imageView, int resId)
    {
        // Get the desired size of the downsampled image, and then calculate the
        // best sample size based on the actual size of the ImageView
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(activity, imageView, resId);

        try
        {
            // Load the Bitmap into memory at the downsampled size
            imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), resId, options));
        }
        catch (OutOfMemoryError oom)
        {
            imageView.setImageDrawable(null);
        }
    }

    public static int calculateInSampleSize(Activity activity, ImageView imageView, int resId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Inspect the size of the Bitmap without actually putting it into memory
        options.inJustDecodeBounds = true;

        // Pass the resource ID that this bitmap will be decoded from in order
        // to inspect it
        BitmapFactory.decodeResource(activity.getResources(), resId, options);

        // Get the size of the ImageView
        final int viewHeight = imageView.getHeight();
        final int viewWidth = imageView.getWidth();

        // Only downsample the image if the view has a non-zero size,
        // otherwise just return the default inSampleSize setting of 1
        if (viewHeight == 0 || viewWidth == 0)
        {
            return 1;
        }

        // Raw height and width of image
        final int sourceHeight = options.outHeight;
        final int sourceWidth = options.outWidth;

        int inSampleSize = 1;

        int targetHeight = 0;
        int targetWidth = 0;

        int[] maxSizeBuffer = new int[1];
        // Reads the GL maximum texture size; it comes back 0 when no GL context is current on this
        // thread, which selects the ratio branch.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSizeBuffer, 0);

        int maxSize = maxSizeBuffer[0];

        if (maxSize == 0)
        {
            // No texture size limit available: choose the sample size
            // from the ratio between the image and the view size

            targetWidth = viewWidth;
            targetHeight = viewHeight;

            float minSideRatio = (float) Math.min(sourceHeight, sourceWidth)
                / (float) Math.min(targetHeight, targetWidth);
            float maxSideRatio = (float) Math.max(sourceHeight, sourceWidth)
                / (float) Math.max(targetHeight, targetWidth);

            // Ratio branch: the larger of the two side ratios, rounded up, so both sides fit the
            // view. E.g. a 4000x3000 image in a 1000x600 view gives max(5, 4) = 5.
            inSampleSize = (int) Math.ceil(Math.max(minSideRatio, maxSideRatio));
        }
        else
        {
            //clamp the texture size to be <= GL_MAX_TEXTURE_SIZE keeping
            //the aspect ratio

            targetWidth = viewWidth;
            targetHeight = viewHeight;

            // Calculate the correct inSampleSize/scale value. This helps reduce
            // memory use. It should be a power of 2
            while ((sourceHeight / (2 * inSampleSize)) > targetHeight
                && (sourceWidth / (2 * inSampleSize)) > targetWidth)
            {
                inSampleSize *= 2;
            }

            // Then keeps doubling until both sides fit within the GL texture limit.
            while ((sourceWidth / inSampleSize) > maxSize
                || (sourceHeight / inSampleSize) > maxSize)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
