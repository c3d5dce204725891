/*
 * Draws one dot per page in a row and follows a ViewPager's scrolling. The dot for the current
 * page swells and the next one shrinks in proportion to the scroll offset, while their colours
 * blend. onPageScrolled feeds setScrollPosition, which stores the page and offset for onDraw and
 * schedules a redraw. When interactive is set, touches pick the dot under the finger and move the
 * pager there.
 */
package com.dradatro.android.equipment.util.widget;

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

import com.dradatro.android.equipment.R;

public class HorizontalPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Set from the view's height in onSizeChanged; onDraw uses half of it as the vertical centre
     * of every dot.
     */
    private int width = 0;
    private int itemCount = 0;
    /**
     * Index of the page the scroll starts from; the dot after it is the one being scrolled toward.
     */
    private int selectedPage = -1;
    /**
     * Fraction from 0 to 1 of the way from selectedPage to the next page.
     */
    private float positionOffset = 0;
    private boolean touchHandled = false;
    private boolean interactive = false;
    private int[] colors = new int[0];

    private float smallDiameter;
    private float bigDiameter;
    private float spacing;
    private int defaultColor;
    /**
     * 0 means no single active colour is set, so onDraw takes per-page colours from the colors
     * array instead.
     */
    private int activeColor = 0;
    private Paint paint;

    public HorizontalPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        Resources resources = getResources();

        if (attrs != null) {
            // Each attribute falls back to a dimension or colour resource; without attrs the sizes
            // and the inactive colour stay 0.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPagerIndicator, defStyleAttr, 0);
            smallDiameter = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleDiameterSmall, resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_small_circle_diameter));
            bigDiameter = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleDiameterBig, resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_big_circle_diameter));
            spacing = a.getDimension(R.styleable.HorizontalPagerIndicator_hpiCircleSpacing, resources.getDimensionPixelSize(R.dimen.horizontal_pager_indicator_circle_spacing));
            defaultColor = a.getColor(R.styleable.HorizontalPagerIndicator_hpiColorInactive, resources.getColor(R.color.horizontal_pager_indicator_default_color));
            activeColor = a.getColor(R.styleable.HorizontalPagerIndicator_hpiColorActive, activeColor);
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // This colour is only a start value, because onDraw sets the paint colour again for every
        // dot.
        paint.setColor(getResources().getColor(R.color.equipment_primary_light));
    }

    /**
     * Needs an attached adapter. The page count is read once here, so later adapter changes reach
     * the indicator only through setItemCount.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        itemCount = viewPager.getAdapter().getCount();
        selectedPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        requestLayout();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tallest dot plus vertical padding is the least height that fits a fully grown dot.
        int minHeight = getPaddingBottom() + getPaddingTop() + (int) Math.max(smallDiameter, bigDiameter);
        int height = minHeight;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = Math.max(MeasureSpec.getSize(heightMeasureSpec), minHeight);
        }

        // Width ignores its spec: dots sit at multiples of spacing, so 3 items with spacing 20
        // give a width of 80 and centres at 20, 40 and 60.
        setMeasuredDimension((int) (spacing * (itemCount + 1)), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (itemCount == 0) {
            return;
        }

        for (int i = 0; i < itemCount; i++) {
            float diameter = smallDiameter;

            if (i == selectedPage) {
                // Grows from small to big as the offset falls; with diameters 6 and 10 and offset
                // 0.25, this dot is 9 and the next one is 7.
                diameter = smallDiameter + (bigDiameter - smallDiameter) * (1 - positionOffset);

                if (activeColor == 0) {
                    // A page past the end of colors falls back to the inactive colour.
                    paint.setColor(selectedPage < colors.length ? blendColors(colors[selectedPage], defaultColor, 1 - positionOffset) : defaultColor);
                } else {
                    paint.setColor(blendColors(activeColor, defaultColor, 1 - positionOffset));
                }

            } else if (i == selectedPage + 1) {
                diameter = smallDiameter + (bigDiameter - smallDiameter) * positionOffset;

                if (activeColor == 0) {
                    paint.setColor(selectedPage + 1 < colors.length ? blendColors(colors[selectedPage + 1], defaultColor, positionOffset) : defaultColor);
                } else {
                    paint.setColor(blendColors(activeColor, defaultColor, positionOffset));
                }
            } else {
                paint.setColor(defaultColor);
            }

            canvas.drawCircle(spacing * (i + 1), width / 2, diameter / 2, paint);
        }
    }

    /**
     * Requests a redraw on the next animation frame, so repeated scroll callbacks within one frame
     * lead to a single draw.
     */
    public void setScrollPosition(int position, float positionOffset) {
        this.selectedPage = position;
        this.positionOffset = positionOffset;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Sets the selected page without any interpolation between pages.
     */
    public void setSelectedPage(int position) {
        this.selectedPage = position;
        this.positionOffset = 0;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int startItem = 0;
        float x = event.getX();

        // Picks the last dot whose centre lies at or left of the touch; with spacing 20, x = 45
        // gives page 1, and any x left of the first centre gives page 0.
        for (int i = 0; i < itemCount; i++) {
            if (x >= spacing * (i + 1)) {
                startItem = i;
            }
        }

        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && interactive) {
            touchHandled = true;
            viewPager.setCurrentItem(startItem, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchHandled = false;
        }

        // Returning true after a handled down or move keeps the rest of the gesture coming to this
        // view.
        return touchHandled;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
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

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    /**
     * Mixes each channel linearly and truncates: ratio 1 gives color1 and 0 gives color2. Pure red
     * and pure blue at 0.25 give red 63 and blue 191.
     */
    static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionPixels) {
        setScrollPosition(position, offset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
