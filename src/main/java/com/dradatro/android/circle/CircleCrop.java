/*
 * Glide bitmap transformation that cuts the largest centred circle out of an image. transform
 * hands the source to circleCrop, which paints it through a shader onto a square bitmap whose side
 * is the source's shorter edge. That bitmap is taken from Glide's pool, or newly allocated when
 * the pool has none of that size.
 */
package com.dradatro.android.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCrop extends BitmapTransformation {

    /**
     * Pixels taken off the circle's radius; the value also forms the id returned by getId.
     */
    protected int borderWidth = 0;

    public CircleCrop(Context ctx) {
        super(ctx);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source, int borderWidth) {
        if(source == null) return null;

        final Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        int w = source.getWidth();
        int h = source.getHeight();
        int size = Math.min(w, h);

        // Centres the crop on non-square sources. For 300x200, size is 200, x is 50 and y is 0, so
        // the shader shifts the source 50px left and the radius-100 circle covers its middle.
        float r = size/2f;
        if(h != w) {
            int x = (w - size) / 2;
            int y = (h - size) / 2;
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        Bitmap bitmap = pool.get(size, size, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, config);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // With borderWidth 0 the circle touches all four edges of the square.
        canvas.drawCircle(r, r, r-borderWidth, paint);

        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output size follows the source's shorter side; outWidth and outHeight are not used.
        return circleCrop(pool, toTransform, borderWidth);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so crops with equal borderWidth share cached
        // results.
        return "" + borderWidth;
    }
}
