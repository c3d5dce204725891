/*
 * Draws a heart-rate zone cell: a block in the background colour that rises from the bottom as
 * animationFraction goes from 0 to 1, two labels and a value string in the middle. setZoneData
 * stores the texts and the zone id. setSelected animates the fraction to 1 or 0 through the
 * animationProgress property. onDraw reads all of this together with the size stored by
 * onSizeChanged.
 */
package com.dradatro.android.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;

public class HeartRateZonePercentageView extends View {
    //state
    private int width;
    private int height;
    private String valueText;
    /**
     * Share of the height the block covers, driven between 0 and 1 by setSelected.
     */
    private float animationFraction;
    private String topLabel;
    private String bottomLabel;
    /**
     * -1 until setZoneData gives an id.
     */
    private int heartrateZoneId;
    private int selectedColor;

    //graphics
    private Paint paint;
    private int backgroundColor;
    private int valueTextSize;
    private int labelTextSize;
    private int padding;

    public HeartRateZonePercentageView(Context context) {
        this(context, null);
    }

    public HeartRateZonePercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateZonePercentageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = Color.WHITE;
        valueText = "";
        backgroundColor = Color.BLACK;
        valueTextSize = 24;
        labelTextSize = 12;
        padding = 10;
        animationFraction = 0.0f;
        heartrateZoneId = -1;
        topLabel = "";
        bottomLabel = "";
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        // These resource sizes replace the literal defaults above and are truncated to whole
        // pixels.
        labelTextSize = (int) getResources().getDimension(R.dimen.text_size_x_small);
        valueTextSize = (int) getResources().getDimension(R.dimen.text_size_small);

        if (attrs != null) {
            // Only with XML attributes; attribute index 0 overrides the black default background.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.dradatro.android.pro2.R.styleable.RtHeartRateZoneView);

            backgroundColor = typedArray.getColor(0, Color.BLACK);

            typedArray.recycle();
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Does not call super, so the view's background is unchanged. The colour only feeds onDraw
        // and shows on the next redraw.
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw background
        paint.setColor(backgroundColor);
        // The top of the block is (height - padding) * (1 - fraction): with height 100 and padding
        // 10, a fraction of 0.5 gives 45, and 0 still leaves a 10 px strip.
        canvas.drawRect(0, (height - padding) * (1 - animationFraction), width, height, paint);

        //draw texts
        if (topLabel != null) {
            // Unselected labels use the block's colour; selected ones use white.
            paint.setColor(isSelected() ? selectedColor : backgroundColor);
            paint.setTextSize(labelTextSize);

            // topLabel's baseline sits near the bottom edge, half a label size above the padding.
            canvas.drawText(topLabel, width / 2, height - padding - labelTextSize * 0.5f, paint);
        }

        //draw texts
        if (bottomLabel != null) {
            paint.setColor(isSelected() ? selectedColor : backgroundColor);
            paint.setTextSize(labelTextSize);

            // bottomLabel's baseline sits near the top, one label size plus the padding down.
            canvas.drawText(bottomLabel, width / 2, labelTextSize + padding, paint);
        }

        paint.setTextSize(valueTextSize);

        // The value keeps whatever colour the paint last had. The y position uses integer
        // division, so with height 101 the middle term is 50.
        canvas.drawText(valueText, width / 2, height / 2 + valueTextSize / 2 - padding - labelTextSize, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setZoneData(int id, String value, String topLabel, String bottomLabel) {
        heartrateZoneId = id;
        this.topLabel = topLabel;
        this.bottomLabel = bottomLabel;
        this.valueText = value;
        invalidate();
    }

    public int getHeartrateZoneId() {
        return heartrateZoneId;
    }

    public float getAnimationProgress() {
        return animationFraction;
    }

    /**
     * ObjectAnimator finds this setter by the name "animationProgress", so renaming it stops the
     * selection animation.
     */
    public void setAnimationProgress(float progress) {
        animationFraction = progress;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Animates from the current fraction rather than from 0, so a reversal mid-way
            // continues from where the block is.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "animationProgress", animationFraction, 1.0f);
            animator.start();
        }

        if (!selected) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "animationProgress", animationFraction, 0.0f);
            animator.start();
        }
    }
}
