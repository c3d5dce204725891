/*
 * Shows an image and lets the user move and resize a crop rectangle over it, then saves that
 * region as a JPEG. loadImage decodes a bitmap that is downsampled toward the screen size and
 * rotated by its EXIF tag, shows it, and calls updateHandles. updateHandles computes where the
 * image sits on screen and centres a crop box there. Touch events either drag the bottom-right
 * handle to resize or drag the box interior to move it, both limited by imageBounds.
 * saveCroppedImage maps cropRect from view coordinates back to bitmap pixels through the image
 * matrix.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropView extends ImageView {

    /**
     * This is half of a 32dp handle size, in pixels. The grab zone extends twice this far around
     * the bottom-right corner.
     */
    private int handleRadius;
    /**
     * Touch area around the bottom-right crop corner that starts a resize. It is recomputed on
     * finger up and in updateCropBounds.
     */
    private Rect handleBounds;
    /**
     * Crop selection in view coordinates. It stays empty until an image is loaded, which makes
     * drawing and saving return early.
     */
    private Rect cropRect;
    /**
     * On-screen rectangle of the drawable, taken from the image matrix. It is null until
     * updateCropBounds runs with a drawable. No drag can start before then, because handleBounds
     * and cropRect are both empty.
     */
    private Rect imageBounds;
    private Point touchStart;
    /**
     * Top-left corner of cropRect when a move began. moveCrop offsets from it by the finger's
     * displacement from touchStart.
     */
    private Point cropStart;

    /**
     * Gesture state set on finger down and cleared on finger up. At most one of the two is set,
     * because the handle test is checked first.
     */
    private boolean resizing;
    private boolean moving;

    private Paint shadePaint;
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint handlePaint;
    private Paint gridPaint;

    public CropView(Context context) {
        super(context);
        initPaints();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Writes the selected region of the displayed bitmap as a JPEG at quality 90. A view
     * coordinate maps back to the bitmap as (view - offset) / scale. For example, with offset 40
     * and scale 0.5, a crop left of 140 becomes bitmap x 200, and a width of 300 becomes 600. It
     * returns false when there is no drawable, when the crop is empty, or on any exception.
     */
    public boolean saveCroppedImage(File destinationFile)
    {

        if (getDrawable() == null || cropRect.isEmpty())
        {
            return false;
        }

        try
        {
            float[] f = new float[9];
            getImageMatrix().getValues(f);

            int xOffset = Math.round(f[Matrix.MTRANS_X]);
            int yOffset = Math.round(f[Matrix.MTRANS_Y]);
            // This expects the BitmapDrawable that loadImage sets. Any other drawable type throws,
            // and the catch below turns that into a false return.
            Bitmap d = ((BitmapDrawable)getDrawable()).getBitmap();

            Bitmap cropped = Bitmap.createBitmap(
                    d,
                    Math.round((this.cropRect.left - xOffset) / f[Matrix.MSCALE_X]),
                    Math.round((this.cropRect.top - yOffset) / f[Matrix.MSCALE_Y]),
                    Math.round(this.cropRect.width() / f[Matrix.MSCALE_X]),
                    Math.round(this.cropRect.height() / f[Matrix.MSCALE_Y]),
                    null,
                    false);

            OutputStream os = new FileOutputStream(destinationFile);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();

            cropped.recycle();

            invalidate();

            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Decodes the file scaled toward the screen size and rejects results under 300 pixels on
     * either side. On success it shows the bitmap and recentres the crop box. It returns false for
     * a null, missing or non-file path, a source that is too small, or a decode failure.
     */
    public boolean loadImage(File image)
    {
        if (image == null || !image.exists() || !image.isFile())
        {
            return false;
        }

        // The requested decode size is the screen's dimensions, not the view's.
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Bitmap b = decodeSampledBitmap(image.getAbsolutePath(), width, height);

        // The raw size was already checked in decodeSampledBitmap, but sampling can shrink the
        // decoded bitmap below 300, so the size is checked again here.
        if (b != null && b.getWidth() >= 300 && b.getHeight() >= 300)
        {
            setImageDrawable(new BitmapDrawable(getContext().getResources(), b));
            updateHandles();
            return true;
        }
        else
        {
            //Bitmap too small or null
            return false;
        }

    }

    /**
     * Every call to this four-argument overload recomputes imageBounds and recentres cropRect,
     * which discards any move or resize the user made.
     */
    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
        updateHandles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the layout editor it draws a crossed, bordered box. The box is inset by the border
        // stroke width so the lines are not clipped at the edges.
        if (isInEditMode())
        {
            int ph = (int)borderPaint.getStrokeWidth();
            canvas.drawLine(ph, ph, getWidth() - ph, getHeight() - ph, borderPaint);
            canvas.drawLine(ph, getHeight() - ph, getWidth() - ph, ph, borderPaint);
            canvas.drawRect(ph, ph, getWidth() - ph, getHeight() - ph, borderPaint);
        }

        // Nothing more is drawn until an image is loaded and a crop exists.
        if (getDrawable() == null || cropRect.isEmpty()) return;

        //draw crop area
        canvas.drawRect(0,0,getWidth(),cropRect.top,shadePaint);
        canvas.drawRect(0,cropRect.bottom,getWidth(),getHeight(),shadePaint);
        // The side bands cover only the crop's vertical span. They therefore never overlap the
        // full-width top and bottom bands, so no area is darkened twice.
        canvas.drawRect(0,cropRect.top,cropRect.left,cropRect.bottom,shadePaint);
        canvas.drawRect(cropRect.right,cropRect.top,getWidth(),cropRect.bottom,shadePaint);

        // The grid lines sit at one and two thirds, using integer division. For a width of 500
        // they fall at 166 and 332, so the last third is 2 pixels wider.
        int third = cropRect.width() / 3;
        canvas.drawLine(cropRect.left + third, cropRect.top, cropRect.left + third, cropRect.bottom, gridPaint);
        canvas.drawLine(cropRect.left + third * 2, cropRect.top, cropRect.left + third * 2, cropRect.bottom, gridPaint);

        third = cropRect.height() / 3;
        canvas.drawLine(cropRect.left, cropRect.top + third, cropRect.right, cropRect.top + third, gridPaint);
        canvas.drawLine(cropRect.left, cropRect.top + third * 2, cropRect.right, cropRect.top + third * 2, gridPaint);

        canvas.drawRect(cropRect, borderPaint);
        // The handle is drawn only at the bottom-right corner, because that is the only corner the
        // touch code resizes from.
        canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius, handlePaint);
    }

    /**
     * Always returns true so the view keeps receiving the move and up events of a gesture. Move
     * events go to resizeCrop or moveCrop, depending on which flag the down event set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX(), y = (int)event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (handleBounds.contains(x, y))
                {
                    resizing = true;
                }
                else if (cropRect.contains(x, y))
                {
                    moving = true;
                    touchStart.x = x;
                    touchStart.y = y;
                    cropStart.x = cropRect.left;
                    cropStart.y = cropRect.top;
                }
                break;
            case MotionEvent.ACTION_UP:
                resizing = false;
                moving = false;
                // The handle zone is a square whose side is four radii, centred on the crop's
                // bottom-right corner. This makes it larger than the drawn circle.
                handleBounds.left = cropRect.right - handleRadius*2;
                handleBounds.right = cropRect.right + handleRadius*2;
                handleBounds.top = cropRect.bottom - handleRadius*2;
                handleBounds.bottom = cropRect.bottom + handleRadius*2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing)
                {
                    resizeCrop(x, y);
                }
                else if (moving)
                {
                    moveCrop(x, y);
                }
                break;
        }

        return true;
    }

    /**
     * Shared setup for all three constructors. It also allocates the rects and points, so the draw
     * and touch code can read them before any image is loaded.
     */
    private void initPaints()
    {
        setBackgroundColor(Color.argb(10,0,0,0));

        Resources r = getResources();
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.argb(100,255,255,255));
        highlightPaint.setStyle(Paint.Style.FILL);

        shadePaint = new Paint();
        shadePaint.setColor(Color.argb(175, 0, 0, 0));
        shadePaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()));

        handleBounds = new Rect();
        cropRect = new Rect();
        cropRect.setEmpty();
        touchStart = new Point();
        cropStart = new Point();

        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics()));
        gridPaint.setColor(Color.argb(100, 255, 255, 255));

        // For example, at density 2, 32dp is 64 px, so handleRadius is 32 px and the touch zone is
        // 128 px across.
        handleRadius = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, r.getDisplayMetrics()) / 2f);
    }

    /**
     * Drags the bottom-right corner while the top-left stays fixed. The new side is the smaller of
     * the finger's x and y distances from the top-left corner, raised to at least 300 and then
     * capped by the room left inside imageBounds. For example, with top-left (100, 100), the
     * finger at (350, 500) and image right and bottom at 800, delta is 250, raised to 300, under
     * the cap of 700. Touches outside the image are ignored.
     */
    private void resizeCrop(int x, int y)
    {
        if (!imageBounds.contains(x, y))
        {
            return;
        }

        boolean didResize = false;

        int delta = Math.min(
                x - cropRect.left,
                y - cropRect.top
        );
        int maxSize = Math.min(
                imageBounds.right - cropRect.left,
                imageBounds.bottom - cropRect.top);

        // With the finger above or left of the corner, delta is negative. For example, a finger at
        // (150, 50) with top-left (100, 100) gives delta -50, and neither check passes, so the
        // rect is unchanged.
        if (x + delta > cropRect.left)
        {
            // At least 300 px on each side where the image leaves room.
            cropRect.right = cropRect.left + Math.min(Math.max(delta, 300), maxSize);
            didResize = true;
        }

        if (y + delta > cropRect.top)
        {
            cropRect.bottom = cropRect.top + Math.min(Math.max(delta, 300), maxSize);
            didResize = true;
        }

        if (didResize) invalidate();
    }

    /**
     * Places cropRect at its start corner plus the finger's displacement, clamped so the box stays
     * inside imageBounds. For example, a start left of 100, a move of -150 and an image left of 20
     * give left 20, not -50.
     */
    private void moveCrop(int x, int y)
    {
        int deltaX = x - touchStart.x;
        int deltaY = y - touchStart.y;

        int left = Math.min(
                Math.max(cropStart.x + deltaX, imageBounds.left),
                imageBounds.right - cropRect.width());

        int top = Math.min(
                Math.max(cropStart.y + deltaY, imageBounds.top),
                imageBounds.bottom - cropRect.height());

        cropRect.offsetTo(left, top);
        invalidate();
    }

    /**
     * Recomputes the image bounds and always recentres cropRect, discarding the current selection.
     */
    private void updateHandles()
    {
        updateCropBounds(true);
    }

    /**
     * Derives the drawable's on-screen rectangle from the matrix translation plus the intrinsic
     * size times the scale. When resetCrop is set, it centres a square crop whose side is three
     * quarters of the shorter side. For example, a 1000 by 600 image at scale 0.5 with offset (40,
     * 100) gives bounds (40,100)-(540,400). Then 300*3/4 is 225, and halving gives 112, so the
     * crop spans x 178 to 402 and y 138 to 362.
     */
    private void updateCropBounds(boolean resetCrop)
    {
        // Without a drawable, imageBounds and cropRect keep their previous values.
        if (getDrawable() == null) return;

        float[] f = new float[9];
        getImageMatrix().getValues(f);

        int l = Math.round(f[Matrix.MTRANS_X]),
                t = Math.round(f[Matrix.MTRANS_Y]),
                r =Math.round(l + getDrawable().getIntrinsicWidth() * f[Matrix.MSCALE_X]),
                b = Math.round(t + getDrawable().getIntrinsicHeight() * f[Matrix.MSCALE_Y]);

        imageBounds = new Rect(l, t, r, b);

        if (resetCrop)
        {
            int centerX = imageBounds.left + imageBounds.width() / 2;
            int centerY = imageBounds.top + imageBounds.height() / 2;

            int size = Math.min(imageBounds.right - imageBounds.left,  imageBounds.bottom - imageBounds.top);

            cropRect.left = centerX - (size * 3/4) / 2;
            cropRect.right = centerX + (size * 3/4) / 2;
            cropRect.top = centerY - (size * 3/4) / 2;
            cropRect.bottom = centerY + (size * 3/4) / 2;
        }

        handleBounds.left = cropRect.right - handleRadius*2;
        handleBounds.right = cropRect.right + handleRadius*2;
        handleBounds.top = cropRect.bottom - handleRadius*2;
        handleBounds.bottom = cropRect.bottom + handleRadius*2;
    }

    /**
     * Reads the EXIF orientation and the raw size first, without decoding any pixels. It then
     * decodes with a sample size and rotates the result by the EXIF angle into a new bitmap,
     * recycling the unrotated one. It returns null when the source is too small or decoding fails.
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

        int orientation = getExifRotation(filePath);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // This is checked on the raw size, before sampling is applied.
        if (options.outWidth < 300 || options.outHeight < 300)
        {
            return null;
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        if (orientation != 0 && bmp != null)
        {
            Matrix matrix = new Matrix();
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            matrix.postRotate(orientation);

            // recreate the new Bitmap
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            // createBitmap with a rotation matrix produces a new bitmap, so the source can be
            // recycled.
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }

            width = rotatedBitmap.getWidth();
            height = rotatedBitmap.getHeight();
            bmp = rotatedBitmap;
        }


        return bmp;
    }

    /**
     * Returns 1 unless a side exceeds both requested values. Otherwise it returns the larger
     * rounded-up ratio of raw side to requested side. For example, a 4000 by 3000 photo for a 1080
     * by 1920 screen gives ceil(3000/1920) = 2 and ceil(4000/1080) = 4, so the result is 4.
     */
    private int calculateInSampleSize(
    		BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ((width > reqWidth && width > reqHeight) ||
        		(height > reqHeight && height > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = (int)Math.ceil((float)height / (float)reqHeight);
            final int widthRatio = (int)Math.ceil((float)width / (float)reqWidth);

            // Choose the larger ratio so the image fits within the requested
            // height and width.
            inSampleSize = Math.max(heightRatio, widthRatio);
        }

        return inSampleSize;
    }
    
    /**
     * Maps the EXIF orientation tag to degrees for Matrix.postRotate: 90, -180 or -90, which equal
     * 90, 180 and 270 clockwise. Any other tag value, including flipped orientations, or a read
     * failure gives 0, so the image is not rotated.
     */
    private int getExifRotation(String filePath)
    {
        ExifInterface exifReader;
        int rotation = 0;

        try
        {
            exifReader = new ExifInterface(filePath);
            int flip = exifReader.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (flip)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = -180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = -90;
                    break;

            }
        }
        catch (Exception ex)
        {

        }

        return rotation;

    }
}
