/*
 * Turns an image behind a uri into a downscaled, orientation-corrected JPEG file. decodeScaled
 * gets the rotation from readOrientation, which asks the media provider first and falls back to
 * EXIF. It decodes twice through decodeStream, first for the bounds and then downsampled by
 * calculateInSampleSize. It then scales and rotates with one Matrix, writes the result with
 * saveBitmap and reports its dimensions and byte size.
 */
package com.dradatro.android.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageResizer {

    /**
     * Throws IOException when the uri can't be opened or decoded or the file can't be written; the
     * returned ResizedImage describes the file at targetFilePath.
     */
    protected static ResizedImage decodeScaled(final Uri sourceUri, final String targetFilePath, final int maxHeightWidth, Context context) throws IOException {

        int rotationAngle = 0;
        // Orientation values follow the EXIF convention: 6, 3 and 8 mean rotations of 90, 180 and
        // 270 degrees clockwise; the media cursor gives them in degrees. Anything else, including
        // -1, means none.
        final int orientation = readOrientation(context, sourceUri);
        switch (orientation) {
            case 8:
            case 270:
                rotationAngle = 270;
                break;
            case 6:
            case 90:
                rotationAngle = 90;
                break;
            case 3:
            case 180:
                rotationAngle = 180;
                break;
            case 1:
            default:
                rotationAngle = 0;
                break;
        }

        final BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight without allocating pixels; decodeStream
        // opens a new stream for each pass.
        decodeStream(context, sourceUri, sizeOptions);
        // calculate the sample size
        sizeOptions.inSampleSize = calculateInSampleSize(sizeOptions, maxHeightWidth, maxHeightWidth);
        // Must be reset, or the second decode returns null instead of pixels.
        sizeOptions.inJustDecodeBounds = false;

        // Returns null for data that is not a decodable image, which is reported as an IOException.
        Bitmap sourceBitmap = decodeStream(context, sourceUri, sizeOptions);
        if (sourceBitmap == null) {
            throw new IOException("Could not decode image: " + sourceUri);
        }

        final int origWidth = sourceBitmap.getWidth();
        final int origHeight = sourceBitmap.getHeight();

        final int resizeWidth;
        final int resizeHeight;
        // The longer side becomes maxHeightWidth and the other keeps the aspect ratio, truncated
        // by the int cast; squares take the else branch. Example with max 1000: a 2000x1500 decode
        // gives 1000x750 with both scales 0.5, and an 800x600 decode is enlarged to 1000x750.
        if (origWidth < origHeight) {
            resizeHeight = maxHeightWidth;
            resizeWidth = (int) (maxHeightWidth * (origWidth / (float) origHeight));
        } else {
            resizeWidth = maxHeightWidth;
            resizeHeight = (int) (maxHeightWidth * (origHeight / (float) origWidth));

        }
        final float widthScale = resizeWidth / (float) origWidth;
        final float heightScale = resizeHeight / (float) origHeight;
        Matrix matrix = new Matrix();
        matrix.preScale(widthScale, heightScale);
        matrix.preRotate(rotationAngle);

        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, origWidth, origHeight, matrix,
                true);

        saveBitmap(targetFilePath, bitmap, Bitmap.CompressFormat.JPEG, 100);

        // Both bitmaps are recycled once the file is written, so neither may be used afterwards.
        bitmap.recycle();
        sourceBitmap.recycle();

        final File resizedFile = new File(targetFilePath);
        final int fileSize = (int) resizedFile.length();
        ResizedImage resizedImage = new ResizedImage();
        // A 90 or 270 degree rotation swaps the sides: a 1000x750 resize rotated by 90 is reported
        // as 750x1000.
        resizedImage.width = rotationAngle % 180 == 0 ? resizeWidth : resizeHeight;
        resizedImage.height = rotationAngle % 180 == 0 ? resizeHeight : resizeWidth;
        resizedImage.fileSize = fileSize;

        return resizedImage;

    }

    /**
     * Uses the orientation column in degrees when the query yields exactly one row. Otherwise,
     * including a null cursor, it reads EXIF from the uri's path.
     */
    private static int readOrientation(Context context, Uri imageUri) {
        int rotation = -1;
        final Cursor cursor = context.getContentResolver().query(imageUri, new String[]{"orientation"}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                rotation = cursor.getInt(0);
            } else {
                final String fileName = imageUri.getPath();
                rotation = readExifOrientation(context, fileName);
            }

        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return rotation;

    }

    /**
     * Falls back to 1, which decodeScaled maps to no rotation, when context or path is missing or
     * empty, or when reading the file throws.
     */
    private static int readExifOrientation(Context context, String fileName) {
        int exifRotation = 1;

        if (context != null && fileName != null && fileName.length() != 0) {
            try {
                final ExifInterface exif = new ExifInterface(fileName);
                exifRotation = exif.getAttributeInt("Orientation", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return exifRotation;
    }

    /**
     * Opens the uri's content, decodes it with the given options and closes the stream again.
     */
    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * mkdirs' result is ignored; if the file can't be created, the FileOutputStream constructor
     * throws. Closing bos also closes fos.
     */
    private static void saveBitmap(String fileName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        File imgFile = new File(fileName);
        File imgDirectory = imgFile.getParentFile();
        imgDirectory.mkdirs();

        FileOutputStream fos = new FileOutputStream(imgFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            bitmap.compress(format, quality, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Works from the shorter side, and only when either side exceeds the request. Examples with
     * 1000: 4000x3000 gives round(3000/1000) = 3, 800x600 gives 1, and 1200x200 gives round(0.2) =
     * 0, which BitmapFactory treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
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
