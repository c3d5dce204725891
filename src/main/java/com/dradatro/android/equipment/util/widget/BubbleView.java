/*
 * A FrameLayout drawn as a speech bubble whose arrow points down at a horizontal anchor.
 * BubbleDrawable paints a rounded body above a strip as tall as the arrow, and puts the arrow in
 * that strip. updateArrowPosition shifts the view with setTranslationX to centre it on the anchor;
 * when that would leave the container, it keeps the view inside and moves the arrow by the
 * overflow instead. The anchor values are stored so onSizeChanged can redo the placement once the
 * real width is known.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.dradatro.android.equipment.R;

public class BubbleView extends FrameLayout {
    private BubbleDrawable background;
    private float offsetX;
    private float anchorX;
    private float containerWidth;

    public BubbleView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isInEditMode();

        // Before layout getWidth() is 0, so repeating the placement with the stored values
        // corrects it for the new width.
        updateArrowPosition(anchorX, offsetX, containerWidth);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes both colours stay 0, which BubbleDrawable treats as "do not draw", so
        // a view built in code draws no background until a colour is set. The 8s are raw pixels
        // here, whereas attribute values go through getDimensionPixelSize.
        int bubbleBackgroundColor = 0;
        int arrowColor = 0;
        int arrowSize = 8;
        int arrowStyle = 1;
        int cornerRadius = 8;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
            try {
                bubbleBackgroundColor = a.getColor(R.styleable.BubbleView_btv_background_color, bubbleBackgroundColor);
                arrowColor = a.getColor(R.styleable.BubbleView_btv_arrow_color, arrowColor);
                arrowSize = a.getDimensionPixelSize(R.styleable.BubbleView_btv_arrow_size, arrowSize);
                // Style 1 draws a filled triangle; any other value draws a single stroked line.
                arrowStyle = a.getInt(R.styleable.BubbleView_btv_arrow_style, arrowStyle);
                cornerRadius = a.getDimensionPixelSize(R.styleable.BubbleView_btv_corner_radius, cornerRadius);
            }
            finally {
                a.recycle();
            }
        }

        background = new BubbleDrawable(getResources(), bubbleBackgroundColor, arrowColor, arrowSize, arrowStyle, cornerRadius);
        setBackground(background);
    }

    public void setColor(int color) {
        background.setBubbleColors(color);
    }

    public void setArrowColor(int color) {
        background.setArrowColor2(color);
    }

    public void setBubbleBackgroundColor(int color) {
        background.setBubbleBackgroundColor2(color);
    }

    public void updateArrowPosition(final float anchorX, final float offsetX, final float containerWidth) {
        this.anchorX = anchorX;
        this.offsetX = offsetX;
        this.containerWidth = containerWidth;

        // Example with width 200 and container 400: anchor 50 gives bubbleLeft -50, so the view is
        // pinned at 0 and the arrow moves 50 left to x 50. Anchor 350 gives 250, whose right edge
        // 450 passes 400 by 50, so the view sits at 200 and the arrow moves 50 right to x 350.
        float bubbleLeft = anchorX - getWidth() / 2f;
        if (bubbleLeft < 0) {
            // The bubble would leave the parent on the left side; move the arrow by the overflow instead.
            background.setArrowOffset((int) bubbleLeft);

            // Pin the bubble to the parent's left edge
            bubbleLeft = 0;
        }
        else if (getWidth() + bubbleLeft > containerWidth) {
            // The bubble exceeds the parent's bounds on the right side. Free it by adjusting the left position
            final float deltaRight = (bubbleLeft + getWidth()) - containerWidth;
            bubbleLeft = containerWidth - getWidth();
            background.setArrowOffset((int) deltaRight);
        }
        else {
            background.setArrowOffset(0);
        }

            // offsetX is added after the clamping, so it shifts bubble and arrow together and is
            // not checked against the container.
            setTranslationX(bubbleLeft+offsetX);
    }

    public static class BubbleDrawable extends Drawable {
        private int backgroundColor;
        private int arrowColor;
        private int arrowWidth;
        private int arrowHeight;
        private Path arrowPath = new Path();
        private RectF bubbleRect = new RectF();
        private int arrowOffset;
        private int cornerRadius;

        private final int arrowStyle;
        private Paint paint;

        public BubbleDrawable(Resources res, int backgroundColor, int arrowColor, int arrowHeight, int arrowStyle, int cornerRadius) {
            this.backgroundColor = backgroundColor;
            this.arrowColor = arrowColor;
            // Twice as wide as high, the triangle has a right angle at its tip.
            this.arrowWidth = 2 * arrowHeight;
            this.arrowHeight = arrowHeight;
            this.cornerRadius = cornerRadius;
            this.arrowStyle = arrowStyle;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setStyle(Paint.Style.FILL);
            // The stroke width matters only for the stroked arrow: 1dp, or 3 pixels when no
            // Resources are given.
            if (res != null) {
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, res.getDisplayMetrics()));
            }
            else {
                paint.setStrokeWidth(3f);
            }

            if (arrowStyle == 1) {
                buildArrowPath();
            }
        }

        /**
         * The path is in arrow space, with the origin at the arrow's top-left and y growing
         * downward to the tip at arrowHeight. With a background colour the sides start
         * cornerRadius higher, so the filled arrow overlaps the bottom of the body. The shape
         * follows the background colour known at construction.
         */
        private void buildArrowPath() {
            if (backgroundColor != 0) {
                arrowPath.moveTo(0, -cornerRadius);
                arrowPath.lineTo(0, 0);
            }
            else {
                arrowPath.moveTo(0, 0);
            }

            arrowPath.lineTo(arrowWidth / 2f, arrowHeight);
            arrowPath.lineTo(arrowWidth, 0);

            if (backgroundColor != 0) {
                arrowPath.lineTo(arrowWidth, -cornerRadius);
            }
        }

        public void setArrowOffset(final int offset) {
            arrowOffset = offset;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            final Rect bounds = getBounds();

            if (backgroundColor != 0) {
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                bubbleRect.set(bounds);
                // Leaves the bottom arrowHeight pixels free for the arrow.
                bubbleRect.bottom -= arrowHeight;
                canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
            }

            if (arrowColor != 0) {
                if (arrowOffset < 0) {
                    // Clamps the offset so the arrow stays within the bounds, and stores the
                    // clamped value; for example, width 100 with arrowWidth 16 allows -42 to 42.
                    arrowOffset = Math.max(-(bounds.width() / 2) + arrowWidth / 2, arrowOffset);
                }
                else {
                    arrowOffset = Math.min(+(bounds.width() / 2) - arrowWidth / 2, arrowOffset);
                }

                final int save = canvas.save();
                // Moves the origin to the arrow's top-left: the centre, minus half the arrow
                // width, plus the offset, at the top of the arrow strip.
                canvas.translate((bounds.left + bounds.right) / 2f - arrowWidth / 2 + arrowOffset, bounds.bottom - arrowHeight);
                if (arrowStyle == 1) {
                    drawFilledArrow(canvas);
                }
                else {
                    drawStrokedArrow(canvas);
                }
                canvas.restoreToCount(save);
            }
        }

        private void drawFilledArrow(Canvas canvas) {
            paint.setColor(arrowColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrowPath, paint);
        }

        private void drawStrokedArrow(Canvas canvas) {
            paint.setColor(arrowColor);
            paint.setStyle(Paint.Style.STROKE);
            // A vertical line through the arrow's centre, from cornerRadius above the strip down
            // to the tip height.
            canvas.drawLine(arrowWidth / 2f, -cornerRadius, arrowWidth / 2f, arrowHeight, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // no op
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // no op
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Gives arrow and body the same colour; each setter invalidates only when its value
         * changes.
         */
        public void setBubbleColors(int color) {
            setArrowColor2(color);
            setBubbleBackgroundColor2(color);
        }

        public void setArrowColor2(int arrowColor) {
            if (this.arrowColor == arrowColor) {
                return;
            }

            this.arrowColor = arrowColor;
            invalidateSelf();
        }

        public void setBubbleBackgroundColor2(int backgroundColor) {
            if (this.backgroundColor == backgroundColor) {
                return;
            }

            this.backgroundColor = backgroundColor;
            invalidateSelf();
        }
    }
}
