/*
 * Draws a dashboard tile with a value string above an upper-cased, ellipsized title, both centred
 * horizontally. The constructor converts the dp defaults to pixels, lets styled attributes
 * override them, builds the paints and measures text heights once. onMeasure turns those heights
 * into a fixed view height, onSizeChanged records the centre, and onDraw places both strings
 * upward from the bottom padding. Setters store new text, size or colour and post a redraw. Pulse
 * and flash share one ValueAnimator that cycles the value colour, while highlight recolours both
 * paints until reset.
 */
package com.dradatro.android.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.TypefaceCache;

import java.util.Locale;

public class BoltDashboardTile extends View {

    private String title = "-";
    private int width;
    private int height;
    private int centerX;
    /**
     * Title cut to the view width with an ellipsis; null means onDraw must rebuild it, which
     * setTitle forces.
     */
    private String ellipsizedTitle = "-";
    /**
     * A null value or "-" is drawn as a centred dash with no icon offset.
     */
    private String value = "-";
    private float valueTextSize = 38f;
    private float labelTextSize = 12f;
    private int valueTextHeight;
    private int labelTextHeight;
    /**
     * Only compared with white: any other colour makes onDraw shift the value right. setColor also
     * copies it into colorPaint.
     */
    private int color = Color.WHITE;
    private int verticalGap = 8;
    /**
     * Starts in dp and is converted to pixels in the constructor.
     */
    private float iconOffset = 12;

    /**
     * Shared by pulse and flash, so starting either cancels a running one.
     */
    private ValueAnimator valueAnimator;

    private Rect textBounds = new Rect();
    private TextPaint valuePaint;
    private TextPaint labelPaint;
    private TextPaint colorPaint;
    private int valueColor;
    /**
     * Last colour written by an animator frame; starts as valueColor.
     */
    private int currentColor;
    private int labelColor;
    private int primaryColor;

    public BoltDashboardTile(Context context) {
        this(context, null);
    }

    public BoltDashboardTile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoltDashboardTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the skip-drawing flag so onDraw is called for this view.
        setWillNotDraw(false);

        Resources res = getResources();
        // With density 2, the default 38 value size becomes 76 px and the 8 gap becomes 16 px.
        valueTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueTextSize, res.getDisplayMetrics());
        labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelTextSize, res.getDisplayMetrics());
        verticalGap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalGap, res.getDisplayMetrics()));
        iconOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconOffset, res.getDisplayMetrics());

        // Read after the dp conversion because the converted sizes serve as defaults. Index 3
        // overrides the value size, 1 the label size and 0 the gap. The float defaults are
        // truncated to whole pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, com.dradatro.android.pro2.R.styleable.BoltDashboardTile, defStyleAttr, 0);
        try {
            this.valueTextSize = a.getDimensionPixelSize(3, (int) valueTextSize);
            this.labelTextSize = a.getDimensionPixelSize(1, (int) labelTextSize);
            this.verticalGap = a.getDimensionPixelSize(0, verticalGap);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }

        valueColor = res.getColor(R.color.dashboard_tile_value);
        labelColor = res.getColor(R.color.dashboard_tile_label);
        primaryColor = res.getColor(R.color.primary);

        currentColor = valueColor;

        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(currentColor);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        colorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // Layout preview (edit mode) skips loading the typeface and uses the default face.
        if (!isInEditMode()) {
            labelPaint.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/Roboto-Medium.ttf"));
        }

        // Must come after the paints get their sizes and typeface, since onMeasure uses the
        // heights set here.
        measureText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and forced EXACTLY; text heights of 28 and 9 px, no padding
        // and a 16 px gap give 53 px. The width follows the parent's spec.
        int height = valueTextHeight + labelTextHeight + getPaddingTop() + getPaddingBottom() + verticalGap;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void invalidateView() {
        // Posts an invalidation of the whole view for the next animation frame instead of
        // redrawing at once.
        ViewCompat.postInvalidateOnAnimation(this, 0, 0, getWidth(), getHeight());
    }

    public void setValue(String value) {
        // Unchanged text skips the redraw; a null current value always counts as changed.
        if (this.value == null || this.value.equals(value) == false) {
            this.value = value;
            postInvalidateOnAnimation();
        }
    }

    public void setTitle(String title) {
        // Compared ignoring case because the stored title is upper-cased. Clearing ellipsizedTitle
        // makes onDraw recompute the truncated text.
        if (this.title == null || this.title.equalsIgnoreCase(title) == false) {
            this.title = title.toUpperCase(Locale.US);
            ellipsizedTitle = null;
            invalidateView();
        }
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
        valuePaint.setTextSize(this.valueTextSize);
        invalidateView();
    }

    public void setColor(int color) {
        if (color != this.color) {
            this.color = color;
            colorPaint.setColor(color);
            invalidateView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Half the width rounded down, so 301 px gives 150. onDraw centres both strings here and
        // uses twice this as the title's room.
        this.centerX = this.width >> 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The title baseline sits on the bottom padding. The value baseline sits valueTextHeight
        // plus verticalGap above it.
        float valueY = getHeight() - getPaddingBottom();
        float labelY = getHeight() - getPaddingBottom() - valueTextHeight - verticalGap;

        if (value == null || value.equals("-")) {
            canvas.drawText("-", centerX, labelY, valuePaint);
        } else {
            // With iconOffset 24 px, a non-white colour moves the value 18 px right.
            if (color != Color.WHITE) {
                canvas.drawText(value, (float) (centerX + iconOffset * 0.75), labelY, valuePaint);
            } else {
                canvas.drawText(value, centerX, labelY, valuePaint);
            }
        }

        if (ellipsizedTitle == null && title != null) {
            // Computed lazily once the width is known and reused until setTitle clears it. A width
            // of 301 gives 300 px of room, and longer titles end in an ellipsis.
            ellipsizedTitle = (String) TextUtils.ellipsize(title, labelPaint, centerX * 2, TextUtils.TruncateAt.END);
        }

        if (ellipsizedTitle != null) {
            canvas.drawText(ellipsizedTitle, centerX, valueY, labelPaint);
        }
    }

    /**
     * Marks the tile chosen in the dashboard configuration: value and label are drawn in the
     * primary colour until resetHighlight.
     */
    public void highlight() {
        // A running pulse or flash keeps rewriting valuePaint on every frame, so only the label
        // stays highlighted while one runs.
        valuePaint.setColor(primaryColor);
        labelPaint.setColor(primaryColor);
        invalidateView();
    }

    /**
     * Restores the resource colours kept since construction.
     */
    public void resetHighlight() {
        valuePaint.setColor(valueColor);
        labelPaint.setColor(labelColor);
        invalidateView();
    }

    public void startPulse() {

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        // One 1000 ms cycle goes from the value colour to the primary colour and back, then
        // restarts forever, so the loop has no visible jump.
        valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), valueColor, primaryColor, valueColor);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the value paint follows the animation; the label keeps its colour.
                currentColor = (Integer) animation.getAnimatedValue();
                valuePaint.setColor(currentColor);

                invalidateView();
            }
        });
        valueAnimator.start();
    }

    public void stopPulse() {
        if (valueAnimator != null) {
            // end() jumps to the last keyframe, valueColor, so the value goes back to its normal
            // colour.
            valueAnimator.end();
        }
    }

    public void startFlash() {

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        // Same loop as the pulse but through white, and it replaces a running pulse.
        valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), valueColor, Color.WHITE, valueColor);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (Integer) animation.getAnimatedValue();
                valuePaint.setColor(currentColor);

                invalidateView();
            }
        });
        valueAnimator.start();
    }

    public void stopFlash() {
        // Ends whichever animator is current, pulse or flash alike.
        if (valueAnimator != null) {
            valueAnimator.end();
        }
    }

    private void measureText() {
        // Heights come from sample string bounds, reusing textBounds: "00" in labelPaint sets
        // valueTextHeight, and "ABC" in valuePaint sets labelTextHeight.
        String text = "00";
        labelPaint.getTextBounds(text, 0, text.length(), textBounds);
        valueTextHeight = textBounds.height();

        text = "ABC";
        valuePaint.getTextBounds(text, 0, text.length(), textBounds);
        labelTextHeight = textBounds.height();
    }
}
