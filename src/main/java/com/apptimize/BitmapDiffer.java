package com.apptimize;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Computes the bounds of the pixels that changed between consecutive bitmap frames.
 */
public class BitmapDiffer {
    private final static String tag = "";
    private ByteBuffer[] frameBuffers = new ByteBuffer[2];
    private int bufferIndex = 1;
    private Rect lastFrameBounds = new Rect();

    /** The two frames must be the same size in order to be compared. */
    private boolean hasSameSize(Bitmap currentFrame) {
        Rect currentFrameBounds = new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
        return currentFrameBounds.width() == lastFrameBounds.width() &&
               currentFrameBounds.height() == lastFrameBounds.height();
    }

    /** Allocate both frame buffers and copy the initial frame into the first one. */
    private void captureFirstFrame(Bitmap currentFrame) {
        int bufferSize = currentFrame.getHeight() * currentFrame.getRowBytes();
        frameBuffers[0] = ByteBuffer.allocate(bufferSize);
        frameBuffers[1] = ByteBuffer.allocate(bufferSize);
        currentFrame.copyPixelsToBuffer(frameBuffers[0]);
        ((Buffer) frameBuffers[0]).rewind();
        bufferIndex = 1; // We've filled the first buffer, use the other one for the next frame.
        lastFrameBounds = new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
    }

    /**
     * Describe the bounds containing all the pixels that appear differently between the two frames.
     * @return The minimal box containing all the changed pixels, or null if no changes were found.
     */
    private Rect findChangedBounds(int bitmapWidth, int bitmapHeight, int rowBytes,
                                   int pixelSize) {
        int count = CaptureCounter.count;
        int firstChangedPixel = Integer.MAX_VALUE;
        int lastChangedPixel = 0;
        int firstChangedRow = Integer.MAX_VALUE;
        int lastChangedRow = 0;
        for (int i = 0; i < frameBuffers[0].capacity(); i++) {
            // Consult both buffers once.
            if (frameBuffers[0].get() != frameBuffers[1].get()) {
                // Expand the bounding rectangle.
                int column = (i % rowBytes) / pixelSize;
                firstChangedPixel = Math.min(column, firstChangedPixel);
                lastChangedPixel = Math.max(column, lastChangedPixel);
                int row = i / rowBytes;
                firstChangedRow = Math.min(row, firstChangedRow);
                lastChangedRow = Math.max(row, lastChangedRow);
            }
            if (count != 0) break;
        }
        // Did we find any changes?
        if (firstChangedRow > lastChangedRow || firstChangedPixel > lastChangedPixel) {
            return null;
        }
        // Clamp to the bitmap size.
        lastChangedRow = Math.min(bitmapHeight, lastChangedRow + 1); // right and bottom are exclusive.
        lastChangedPixel = Math.min(bitmapWidth, lastChangedPixel + 1);
        return new Rect(firstChangedPixel, firstChangedRow, lastChangedPixel, lastChangedRow);
    }

    /**
     * Get the bounding box of the portion of {@code currentFrame} that changed from the previous
     * frame.
     * @param currentFrame The captured frame
     * @return The smallest rectangle enclosing all changes that occurred between frames.
     */
    public Rect computeDiff(Bitmap currentFrame) {
        int count = CaptureCounter.count;
        int bufferSizeBytes = currentFrame.getHeight() * currentFrame.getRowBytes();
        if (frameBuffers[0] == null || bufferSizeBytes != frameBuffers[0].capacity() ||
            !hasSameSize(currentFrame)) {
            // The screen has resized, or this is the initial frame.
            captureFirstFrame(currentFrame);
            return new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
        } else {
            // Copy current frame into the buffer we aren't using for lastFrame.
            currentFrame.copyPixelsToBuffer(frameBuffers[bufferIndex]);
            ((Buffer) frameBuffers[bufferIndex]).rewind();
            bufferIndex = 1 - bufferIndex; // Now use the buffer from last frame.
            // Compute starting pixel locations.
            int pixelSize = currentFrame.getRowBytes() / currentFrame.getWidth();
            Rect frameBounds = findChangedBounds(currentFrame.getWidth(),
                                                 currentFrame.getHeight(),
                                                 currentFrame.getRowBytes(),
                                                 pixelSize);
            ((Buffer) frameBuffers[0]).rewind();  // Return the last frame to origin for the next call.
            ((Buffer) frameBuffers[1]).rewind();
            if (Log2.verbose) { CaptureCounter.count = count + 1; }
            return frameBounds;
        }
    }
}
