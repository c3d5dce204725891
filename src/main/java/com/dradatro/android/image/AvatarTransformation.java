/*
 * A Glide bitmap transformation that draws the source through a BitmapShader onto a square output
 * bitmap. A matrix crops the centred square and scales it, and one anti-aliased circle is filled
 * with it.
 */
package com.dradatro.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts a user's picture into a circle: the largest centred square of the image, scaled to the
 * requested size, with everything outside the inscribed circle transparent.
 */
public class AvatarTransformation extends BitmapTransformation
{
    public AvatarTransformation(Context context)
    {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // The output side is the smaller of the requested sides. A side of zero or less falls back
        // to the source's shorter side, so the output is at least as large as the cropped square.
        int size = Math.min(outWidth, outHeight);
        if (size <= 0)
        {
            size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        }
        // Reuses a pooled bitmap of this size and config when there is one, and allocates a new
        // one otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
        {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        int square = Math.min(toTransform.getWidth(), toTransform.getHeight());
        float scale = (float) size / square;
        // For example, a 400x300 source drawn at size 150 gives square 300, dx 50, dy 0 and scale
        // 0.5. The shader then maps source columns 50 to 350 onto 0 to 150.
        float dx = (toTransform.getWidth() - square) / 2f;
        float dy = (toTransform.getHeight() - square) / 2f;

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The translate comes before postScale, so the offset is in source pixels and is scaled
        // along with the image.
        matrix.setTranslate(-dx, -dy);
        matrix.postScale(scale, scale);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId()
    {
        // Glide uses this constant string in its cache key, so every instance counts as the same
        // transformation.
        return "com.dradatro.android.image.AvatarTransformation";
    }
}
