package com.dradatro.android.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from a uri, scales it so its longer side equals maxDimension, applies its
 * rotation and saves it as JPEG.
 */
public class PhotoResizer {
    /**
     * Resizes and rotates a photo to reasonable dimensions, saves it and returns its width, height and file-size.
     */
    protected static ScaledPhoto resizePhoto(Uri originalUri, String outputPath, int maxDimension, Context context) throws IOException {
        // determine original orientation
        int orientation = readOrientation(context, originalUri);
        Bitmap originalBitmap;
        {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

            // Decode bounds only first, so we can still decode the actual image scaled (memory performance)
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled; the stream is
            // opened again below because this one has been consumed.
            decodeStream(context, originalUri, decodeOptions);
            decodeOptions.inSampleSize = calculateSampleSize(decodeOptions, maxDimension, maxDimension);

            // Decode image scaled by sampleSize
            decodeOptions.inJustDecodeBounds = false;
            originalBitmap = decodeStream(context, originalUri, decodeOptions);
            if (originalBitmap == null) {
                throw new IOException("Could not decode image: " + originalUri);
            }
        }
        int resultWidth;
        int resultHeight;
        // scale and rotate to required dimension
        Bitmap adjustedBitmap;
        {
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();

            // Keeps the aspect ratio with the longer side at maxDimension, e.g. 3000x4000 and 1000
            // give 750x1000. Smaller images are scaled up.
            if (originalWidth < originalHeight) {
                // portrait
                resultWidth = (int) (maxDimension * ((float) originalWidth / (float) originalHeight));
                resultHeight = maxDimension;
            } else {
                // landscape
                resultWidth = maxDimension;
                resultHeight = (int) (maxDimension * ((float) originalHeight / (float) originalWidth));
            }
            // Scale factors are relative to the sampled bitmap, not the original file size, since
            // inSampleSize has already shrunk it.
            float sx = ((float) resultWidth / originalWidth);
            float sy = ((float) resultHeight / originalHeight);

            float degree = 0;
            // Orientation values other than these leave the image unrotated. A rotation from
            // the media cursor arrives in degrees, one from EXIF as one of these constants.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case 90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case 180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case 270:
                    degree = 270;
                    break;
            }
            // scaling matrix to transform the bitmap
            Matrix matrix = new Matrix();
            matrix.preScale(sx, sy);
            // Width and height returned below are swapped for 90 and 270 degrees so that they
            // match the saved file.
            matrix.preRotate(degree);

            adjustedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
            if (degree == 90 || degree == 270) {
                int rotatedWidth = resultHeight;
                resultHeight = resultWidth;
                resultWidth = rotatedWidth;
            }
        }
        {
            // save and free bitmap from memory
            saveBitmap(outputPath, adjustedBitmap, Bitmap.CompressFormat.JPEG, 100);
            adjustedBitmap.recycle();
            // Both bitmaps must not be used after this point; createBitmap may return the source
            // itself when no transformation applies.
            originalBitmap.recycle();
        }
        {
            // return photo information
            int fileSize = (int) (new File(outputPath).length());
            ScaledPhoto animatedPhoto = new ScaledPhoto();
            animatedPhoto.width = resultWidth;
            animatedPhoto.height = resultHeight;
            animatedPhoto.fileSize = fileSize;
            return animatedPhoto;
        }
    }

    private static int readOrientation(Context context, Uri originalUri) {
        // get orientation from media
        Cursor cursor = context.getContentResolver().query(originalUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }

        // fallback: read the orientation from the file's EXIF data
        return readExifOrientation(context, originalUri.getPath());
    }

    private static int readExifOrientation(Context context, String path) {
        // A null or empty path yields ORIENTATION_NORMAL, and read errors are only printed, so
        // this never throws.
        if (context != null && path != null && path.length() != 0) {
            try {
                ExifInterface e = new ExifInterface(path);
                return e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Opens the uri's content, decodes it with the given options and closes the stream again.
     */
    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactoryInstrumentation.decodeStream(stream, null, options);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    private static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        // Creates missing parent directories; the return value is not checked, so a failure shows
        // up when the stream opens.
        file.getParentFile().mkdirs();
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(format, quality, output);
            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Chooses a power of downsampling from the shorter side, e.g. 4000x3000 with 1000 gives
     * round(3000/1000) = 3; BitmapFactory may round this down to a power of two.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }
}
