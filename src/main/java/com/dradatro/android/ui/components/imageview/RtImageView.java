/*
 * An image view that creates a CropHandler whenever a new image is set and applies it each time
 * the view's frame is laid out. It can also size itself from a width:height ratio. Each image
 * setter calls updateCropper, which switches to MATRIX scale type, so ImageView does no fitting of
 * its own. Ratio sizing is on only when both ratio attributes are present in XML.
 */
package com.dradatro.android.ui.components.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.ui.components.ComponentResources.Styleables;
import com.dradatro.android.ui.components.imageview.crop.CropHandler;
import com.dradatro.android.ui.components.imageview.crop.CropHandlerFactory;
import com.dradatro.android.ui.components.ratio.RatioMeasurer;

public class RtImageView extends AppCompatImageView {
    /**
     * -1 is also the default read from XML when the crop mode attribute is absent.
     */
    private int cropType = -1;
    private CropHandler cropper;
    private boolean ratioEnabled;
    private RatioMeasurer ratioMeasurer;

    /**
     * Field initializers run after the superclass constructor, so this flag is still false for any
     * image set during super(...).
     */
    private boolean croppingEnabled = true;

    public RtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);

        // A drawable set from XML inside super(...) saw croppingEnabled as false and made no
        // handler, so this call creates it.
        updateCropper();
    }

    public RtImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor loads no attributes, so ratio sizing stays off and ratioMeasurer stays
     * null, which onMeasure never touches.
     */
    public RtImageView(Context context) {
        super(context);

        updateCropper();
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
        this.setWillNotCacheDrawing(false);

        // The layout pass calls setFrame, which reapplies the crop with the existing handler.
        requestLayout();
        invalidate();
    }

    public int getCropType() {
        return cropType;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The superclass sets the new bounds first so the crop sees the current size. The crop is
        // skipped in the layout editor, without a handler or without a drawable.
        boolean frameSet = super.setFrame(l, t, r, b);
        if (!isInEditMode()) {
            if (cropper != null) {
                if (getDrawable() != null) {
                    cropper.applyCrop();
                }
            }
        }
        return frameSet;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateCropper();
    }

    private void loadAttributes(AttributeSet attrs) {
        // Both arrays are read from the same XML attributes with no default style.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.RtImageView);
        TypedArray a2 = getContext().obtainStyledAttributes(attrs, Styleables.RatioImageView);

        cropType = a.getInt(Styleables.RtImageView_rtivCropMode, -1);

        ratioMeasurer = new RatioMeasurer(getContext());
        // Ratio sizing needs both ratios; a fixed-dimension or status bar attribute alone leaves
        // it off.
        if (a2 != null && a2.hasValue(Styleables.RatioImageView_rivWidthRatio) && a2.hasValue(Styleables.RatioImageView_rivHeightRatio)) {
            ratioEnabled = true;
            ratioMeasurer.loadAttributes(attrs, Styleables.RatioImageView,
                    Styleables.RatioImageView_rivFixedDimension,
                    Styleables.RatioImageView_rivWidthRatio,
                    Styleables.RatioImageView_rivHeightRatio,
                    Styleables.RatioImageView_rivAddStatusBar);
        }
        if (a2 != null) {
            a2.recycle();
        }
        a.recycle();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCropper();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateCropper();
    }

    private void updateCropper() {
        if (croppingEnabled) {
            setScaleType(ImageView.ScaleType.MATRIX);
            if (getDrawable() != null) {
                // A new handler replaces the old one on each call. With no drawable, the previous
                // handler is kept, and setFrame's drawable check stops it from running.
                cropper = new CropHandlerFactory().create(RtImageView.this);
            }
        }
    }

    public void setCroppingEnabled(boolean croppingEnabled) {
        // This affects only later updateCropper calls; it neither restores the scale type nor
        // drops an existing handler.
        this.croppingEnabled = croppingEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratioEnabled) {
            ratioMeasurer.measure(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(ratioMeasurer.getWidth(), ratioMeasurer.getHeight());
        }
    }

}
