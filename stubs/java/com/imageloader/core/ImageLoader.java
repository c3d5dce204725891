/* Stand-in for the com.imageloader.core image loader (no registry serves it): fetches an image from
 * a URL off the main thread, masks it with a drawable when asked, and shows it in a view. */
package com.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * Loads the image at url into view, then tells the listener. A non-zero mask is a drawable
     * resource: only the image's pixels where the mask is opaque are kept.
     */
    public static void loadImage(final ImageView view, final String url, final ImageLoaderListener listener, final int mask) {
        final Resources res = view.getResources();
        EXECUTOR.execute(new Runnable() {
            @Override public void run() {
                try {
                    Bitmap bitmap = fetch(url);
                    if (mask != 0) {
                        bitmap = applyMask(bitmap, res.getDrawable(mask, null));
                    }
                    final Bitmap result = bitmap;
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            view.setImageBitmap(result);
                            if (listener != null) {
                                listener.onImageLoaded(view, result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            if (listener != null) {
                                listener.onImageFailed(view, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the placeholder (when not null) until the image at url is loaded into the view.
     */
    public static void loadImage(ImageView view, String url, Drawable placeholder, int mask) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        loadImage(view, url, (ImageLoaderListener) null, mask);
    }

    private static Bitmap fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap applyMask(Bitmap image, Drawable mask) {
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        mask.setBounds(0, 0, image.getWidth(), image.getHeight());
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        return out;
    }
}
