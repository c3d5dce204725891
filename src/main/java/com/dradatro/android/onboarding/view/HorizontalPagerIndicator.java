/*
 * Draws a row of dots, one per page, where the selected dot and its right-hand neighbour grow and
 * recolour as the attached ViewPager scrolls between them. setViewPager reads the page count and
 * the current page, then registers this view as a page-change listener. Each onPageScrolled call
 * stores the page and offset and schedules a redraw, and onDraw derives every dot's size and
 * colour from those two values. Touches pick the dot under the finger and move the pager to it.
 * The active colour is activeColor, or a per-page entry from colors when activeColor is 0.
 */
package com.dradatro.android.onboarding.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.onboarding.R;

/**
 * A simple horizontal indicator to complement a {@link ViewPager}.
 */
public class HorizontalPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Sizes in pixels read from attributes; with a null AttributeSet they stay 0.
     */
    private float circleSpacing, bigDiameter, smallDiameter;
    private int defaultColor;
    /**
     * Height from the last size change; onDraw centres the dots vertically on it.
     */
    private int height = 0;

    private int itemCount = 0;
    private int activeColor = 0;
    /**
     * Stays -1 until a pager or page is set. Dot 0 then counts as the "next" dot with offset 0, so
     * it is drawn small in the inactive colour.
     */
    private int selectedPage = -1;
    /**
     * Fraction from 0 to 1 of the way from selectedPage to the following page, as passed by
     * onPageScrolled.
     */
    private float positionOffset = 0.0f;
    private ViewPager viewPager;
    private Paint paint;
    private boolean touchHandled = false;
    private boolean clickEnabled = true;
    /**
     * Per-page active colours indexed by page; pages beyond its length use defaultColor.
     */
    private int[] colors = new int[0];

    public HorizontalPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        setWillNotDraw(false);
        final Resources resources = getResources();

        if (attrs != null) {
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPagerIndicator,
                    defStyleAttrs, 0);
            smallDiameter = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleDiameterSmall,
                    resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_small_circle_diameter));
            bigDiameter = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleDiameterBig,
                    resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_big_circle_diameter));

            circleSpacing = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleSpacing,
                    resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_circle_spacing));
            defaultColor = a.getColor(R.styleable.HorizontalPagerIndicator_hpiColorInactive,
                    resources.getColor(R.color.horizontal_pager_indicator_default_color));
            // Without this attribute activeColor stays 0, which makes onDraw use the per-page
            // colors array instead.
            activeColor = a.getColor(R.styleable.HorizontalPagerIndicator_hpiColorActive, activeColor);
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Initial colour only; onDraw sets the paint colour for each dot before drawing it.
        paint.setColor(getResources().getColor(R.color.horizontal_pager_indicator_default_color));
    }

    /**
     * Set the {@link ViewPager} to control. This will also set the {@link ViewPager.OnPageChangeListener} itself to
     * update the indicator based on page-change events.
     *
     * @param pager the {@link ViewPager} to control
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The pager must already have an adapter when this is called.
        itemCount = viewPager.getAdapter().getCount();
        selectedPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        requestLayout();
    }

    /**
     * Set the number of items to show in the indicator. Calling {@link #setViewPager(ViewPager)} replaces this
     * value with the adapter's item count.
     *
     * @param count the number of indicator items to show
     */
    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * @return the number of items that this indicator shows
     */
    public int getItemCount() {
        return itemCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the larger diameter plus vertical padding. An EXACTLY spec can enlarge it
        // but never shrink it below that, and other modes ignore the spec size.
        int desiredHeight = (int) Math.max(smallDiameter, bigDiameter) + getPaddingBottom() + getPaddingTop();
        int height = desiredHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = Math.max(MeasureSpec.getSize(heightMeasureSpec),
                    desiredHeight);
        }
        // One spacing is left before the first centre and after the last. For example, spacing 20
        // with 3 items gives width 80 and centres at 20, 40 and 60. The width spec is not
        // consulted.
        int width = (int) (circleSpacing * (itemCount + 1));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (itemCount == 0) {
            return;
        }

        float diameter = smallDiameter;
        int color = defaultColor;
        for (int i = 0; i < itemCount; i++) {
            if (i == selectedPage) {
                // The selected dot shrinks as the offset rises while the next dot grows. With
                // diameters 6 and 12 at offset 0.5, both are 9.
                diameter = smallDiameter + (bigDiameter - smallDiameter) * (1f - positionOffset);
                if (activeColor == 0) {
                    // With no active colour, the page's own entry in colors is blended toward
                    // defaultColor with the same weight used for the size.
                    color = selectedPage < colors.length
                            ? blendColors(colors[selectedPage], defaultColor, 1f - positionOffset)
                            : defaultColor;
                } else {
                    color = blendColors(activeColor, defaultColor, 1f - positionOffset);
                }
            } else if (i == selectedPage + 1) {
                diameter = smallDiameter + (bigDiameter - smallDiameter) * positionOffset;
                if (activeColor == 0) {
                    color = selectedPage + 1 < colors.length
                            ? blendColors(colors[selectedPage + 1], defaultColor, positionOffset)
                            : defaultColor;
                } else {
                    color = blendColors(activeColor, defaultColor, positionOffset);
                }
            } else {
                diameter = smallDiameter;
                color = defaultColor;
            }

            paint.setColor(color);
            // Centre x matches the layout in onMeasure; height / 2 is integer division.
            canvas.drawCircle(circleSpacing * (i + 1), height / 2, diameter / 2, paint);
        }
    }

    /**
     * postInvalidateOnAnimation defers the redraw to the next animation frame, so several scroll
     * updates within one frame lead to a single draw.
     */
    public void setScrollPosition(int page, float positionOffset) {
        this.selectedPage = page;
        this.positionOffset = positionOffset;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setSelectedPage(int page) {
        selectedPage = page;
        positionOffset = 0;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchPosition = event.getX();

        int len = itemCount;
        int newPos = 0;
        // newPos ends as the last dot whose centre is at or left of the touch. Spacing 20 and x 45
        // give 1, and anything left of the first centre gives 0.
        for (int i = 0; i < len; i++) {
            if (touchPosition >= circleSpacing * (i + 1)) {
                newPos = i;
            }
        }

        // Down and move both jump the pager, so dragging along the dots follows the finger. The
        // returned flag keeps the gesture consumed until up or cancel.
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && clickEnabled
                && viewPager != null) {
            touchHandled = true;
            // Only reached once setViewPager has been called; without a pager taps are ignored.
            viewPager.setCurrentItem(newPos, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchHandled = false;
        }

        return touchHandled;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        // The passed array itself is kept, so later changes to it appear on the next draw.
        this.colors = colors;
        invalidate();
    }

    public int getColor() {
        return activeColor;
    }

    public void setColor(int color) {
        this.activeColor = color;
        invalidate();
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give
     *              an even blend, 0.0 will return {@code color2}.
     */
    static int blendColors(int color1, int color2, float ratio) {
        // Each channel is a weighted average truncated to int. Ratio 0.25 with red channels 255
        // and 0 gives 63.75, stored as 63.
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setScrollPosition(position, positionOffset);
    }

    /**
     * Selection is not handled here; state changes arrive only through onPageScrolled and the
     * setters.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
