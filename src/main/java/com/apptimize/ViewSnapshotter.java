/*
 * Full snapshots keep the whole scaled image, are marked as device space and use JPEG quality 80,
 * or 30 in fast mode. Cropped snapshots use bounds found in the scaled image, quality 80 and a
 * false device-space flag. Both kinds wrap the compressed stream, the bounds and the scale in a
 * CaptureCounter. drawViewCache is separate: it paints one view's drawing cache onto a canvas
 * after asking the host controller to prepare.
 */
package com.apptimize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;

/*
    Creates JPEG snapshots of views, scaled so that the longer side is 700 pixels and
    optionally cropped to the detected bounds.
 */
public class ViewSnapshotter {

    private static final String snapshotError;
    static {
        // Each character is XOR-ed with a key chosen by its position modulo five, cycling through
        // 111, 127, 26, 70 and 46.
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        do {
            int i2;
            char c = charArray[i];
            switch (i % 5) {
                case 0:
                    i2 = 111;
                    break;
                case 1:
                    i2 = 127;
                    break;
                case 2:
                    i2 = 26;
                    break;
                case 3:
                    i2 = 70;
                    break;
                default:
                    i2 = 46;
                    break;
            }
            charArray[i] = (char) (c ^ i2);
            i++;
        } while (length > i);
        snapshotError = new String(charArray).intern();
    }

    private ViewCacheController host;
    private BoundsDetector boundsFinder;

    public ViewSnapshotter(ViewCacheController drawer) {
        this.host = drawer;
        this.boundsFinder = new BoundsDetector();
    }

    /*
        Draws the drawing cache of a view onto the canvas at the view's offset.
     */
    public void drawViewCache(Canvas cacheCanvas, View currentView) {
        // prepare is called even for views that are then skipped.
        host.prepare();
        if (ViewUtils.shouldSkip(currentView)) {
            return;
        }
        // The cache is enabled so getDrawingCache can build it; the finally block turns it off
        // again even when the cache is null and SnapshotException is thrown.
        currentView.setDrawingCacheEnabled(true);
        try {
            // The true argument asks for the cache with automatic scaling applied.
            Bitmap viewCache = currentView.getDrawingCache(true);
            if (viewCache == null) {
                throw new SnapshotException(snapshotError);
            }
            Point additionalOffset = ViewUtils.getOffset(currentView);

            cacheCanvas.drawBitmap(viewCache, additionalOffset.x, additionalOffset.y, new Paint());
        } finally {
            currentView.setDrawingCacheEnabled(false);
        }

    }

    /**
     * The factor is relative to the longer side. A 1400x1000 bitmap gives 700/1400 = 0.5, and a
     * 350x200 one gives 2.0, so small images are scaled up.
     */
    private double computeScale(Bitmap screenShot) {
        final double desiredBitmapDimension = 700.0;
        int bitmapWidth = screenShot.getWidth();
        int bitmapHeight = screenShot.getHeight();

        double maxViewDimension = Math.max(bitmapWidth, bitmapHeight);
        return desiredBitmapDimension / maxViewDimension;
    }

    /**
     * Right and bottom are exclusive, so the crop is right minus left pixels wide and bottom minus
     * top pixels tall; createBitmap throws if the rectangle falls outside the bitmap.
     */
    private Bitmap cropBitmap(Bitmap screenShot, Rect bounds) {
        return Bitmap.createBitmap(screenShot, bounds.left, bounds.top,
                bounds.right - bounds.left, bounds.bottom - bounds.top);
    }

    private Bitmap scaleBitmap(Bitmap screenShot, double scaleFactor) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so a scale of 0.5 on a
        // height of 1001 gives 500.5, which becomes 501.
        int scaledHeight = (int) (scaleFactor * screenShot.getHeight() + 0.5);
        int scaledWidth = (int) (scaleFactor * screenShot.getWidth() + 0.5);

        return Bitmap.createScaledBitmap(screenShot, scaledWidth, scaledHeight,
                true);
    }

    /**
     * The stream itself is stored as imageData, and the Rect is stored as given.
     */
    private CaptureCounter encodeCrop(Bitmap screenShot, double scale,
                                      Rect bounds, boolean deviceSpace, int quality) {


        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        screenShot.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
        CaptureCounter result = new CaptureCounter(this);
        result.imageData = byteStream;
        result.bounds = bounds;
        result.scale = scale;
        result.deviceSpace = deviceSpace;
        return result;
    }

    public CaptureCounter snapshotCropped(Bitmap screenShot) {
        double scale = computeScale(screenShot);
        Bitmap scaledSnapshot = scaleBitmap(screenShot, scale);
        // Bounds are found in the scaled image, so both they and the crop are in scaled pixel
        // coordinates, not original ones.
        Rect bounds = boundsFinder.findBounds(scaledSnapshot);

        // When no bounds are detected, no capture is made and the caller gets null.
        if (bounds == null) {
            return null;
        }

        Bitmap cropped = cropBitmap(scaledSnapshot, bounds);
        return encodeCrop(cropped, scale, bounds, false, 80);
    }

    public CaptureCounter snapshot(Bitmap screenShot, boolean fast) {
        int crop = CaptureCounter.flag;
        double scale = computeScale(screenShot);
        int JPEGQuality = 80;
        if (fast) {
            JPEGQuality = 30;
        }
        Bitmap scaledSnapshot = scaleBitmap(screenShot, scale);
        // The bounds cover the whole scaled image, so the capture is not cropped.
        CaptureCounter snapshot = encodeCrop(scaledSnapshot, scale,
                new Rect(0, 0, scaledSnapshot.getWidth(), scaledSnapshot
                        .getHeight()), true, JPEGQuality);
        // A non-zero CaptureCounter.flag toggles Log2.flag after encoding, and the returned
        // capture is not affected.
        if (crop != 0) {
            Log2.flag = !Log2.flag;
        }

        return snapshot;
    }
}
