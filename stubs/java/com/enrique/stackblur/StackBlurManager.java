/* Stand-in for StackBlur (com.enrique.stackblur), which no registry serves: blurs a bitmap with a
 * triangle-weighted kernel (what stack blur computes), run along the rows and then the columns. */
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {
    private final Bitmap image;
    private Bitmap result;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /** Returns a blurred copy of the image; the radius is in pixels, below 1 gives a plain copy. */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            int[] tmp = new int[w * h];
            blur(pixels, tmp, w, h, radius, 1, w);
            blur(tmp, pixels, h, w, radius, w, 1);
        }
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    public Bitmap returnBlurredImage() {
        return result;
    }

    /**
     * Blurs each of {@code lines} lines of {@code len} pixels; a pixel's neighbour along a line is
     * {@code step} entries on, and line {@code l} starts at {@code l * lineStep}. Edges repeat.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0, sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    int j = Math.min(len - 1, Math.max(0, i + k));
                    int weight = radius + 1 - Math.abs(k);
                    int c = in[start + j * step];
                    a += (long) (c >>> 24) * weight;
                    r += (long) ((c >> 16) & 0xff) * weight;
                    g += (long) ((c >> 8) & 0xff) * weight;
                    b += (long) (c & 0xff) * weight;
                    sum += weight;
                }
                out[start + i * step] = (int) (a / sum) << 24 | (int) (r / sum) << 16 | (int) (g / sum) << 8 | (int) (b / sum);
            }
        }
    }
}
