/*
 * Computes the image matrix each time the frame is set: first a uniform scale that makes the
 * drawable at least as large as the frame in both directions, then a shift that centres it
 * horizontally and puts its bottom edge on the frame's bottom. Every constructor sets the scale
 * type to MATRIX, which setFrame requires before it applies its own placement.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * Scales the drawable up to cover the view if needed and aligns it to the bottom center.
 */
public class CenterBottomImageView extends ImageView {
    public CenterBottomImageView(Context context) {
        super(context);
        this.setScaleType(ImageView.ScaleType.MATRIX);

    }

    public CenterBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public CenterBottomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getScaleType() != ScaleType.MATRIX) {
            return super.setFrame(l, t, r, b);
        }

        final float frameWidth = r - l;
        final float frameHeight = b - t;

        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        final float drawableWidth = getDrawable().getIntrinsicWidth();
        final float drawableHeight = getDrawable().getIntrinsicHeight();

        float scaleFactor = 1.0f;

        // Only enlarges: a drawable already covering the frame keeps scale 1 and is cropped. For
        // example, a 200x100 drawable in a 300x300 frame gives scales 1.5 and 3, so 3 is used and
        // the image becomes 600x300.
        if (frameWidth > drawableWidth || frameHeight > drawableHeight) {
            float scaleX = frameWidth / drawableWidth;
            float scaleY = frameHeight / drawableHeight;
            scaleFactor = Math.max(scaleX, scaleY);
        }

        final float scaledWidth = drawableWidth * scaleFactor;
        final float scaledHeight = drawableHeight * scaleFactor;

        final float dx = (frameWidth - scaledWidth) / 2;
        // dy is zero or negative when the scaled image is taller than the frame, so any overflow
        // is cut from the top; in the example dx = (300 - 600) / 2 = -150 and dy = 0.
        final float dy = frameHeight - scaledHeight;

        final Matrix matrix = getImageMatrix();
        // setScale replaces whatever the matrix held before, so repeated layout passes do not
        // compound the scale or the shift.
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}
