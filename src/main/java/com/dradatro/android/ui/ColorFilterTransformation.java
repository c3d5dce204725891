/*
 * Tints an image for Glide by drawing the source bitmap onto a same-sized bitmap through a color
 * filter that paints every visible pixel in the tint color while keeping its alpha.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ColorFilterTransformation extends BitmapTransformation {

    private final int tintColor;

    public ColorFilterTransformation(Context context, int tintColor) {
        super(context);
        this.tintColor = tintColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // getConfig can return null, so ARGB_8888 is used then; the output keeps the source's
        // width and height rather than outWidth and outHeight.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        // A pooled bitmap of matching size and config is reused when the pool has one; otherwise a
        // new one is allocated.
        Bitmap bitmap = pool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        // Paint the bitmap with our transform
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));

        // Transform bitmap via paint
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override public String getId() {
        // Glide keys its cache on this id, so each tint color gets its own cached result.
        return "ColorFilterTransformation(tintColor=" + tintColor + ")";
    }
}
