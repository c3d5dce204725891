/*
 * Frame layout that paints a shadow drawable over its children, stretched from a top offset to the
 * bottom of the view. The drawable and its visibility come from XML attributes, with visibility
 * defaulting to true; without a drawable the view skips its own drawing. Size changes and offset
 * changes both recompute the drawable bounds, and a nine-patch shadow can be faded through the
 * shadowAlpha property.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.FrameLayout;

import com.dradatro.android.common.AppResources;

public class DrawShadowFrameLayout extends FrameLayout {

    private boolean shadowVisible;
    private NinePatchDrawable ninePatchDrawable;
    private Drawable shadowDrawable;
    private int shadowTopOffset;
    private float shadowAlpha;

    // animatable alpha of the shadow
    private static Property<DrawShadowFrameLayout, Float> shadowAlphaProperty =
            new Property<DrawShadowFrameLayout, Float>(Float.class, "shadowAlpha") {
                @Override
                public Float get(DrawShadowFrameLayout drawShadowFrameLayout) {
                    return drawShadowFrameLayout.shadowAlpha;
                }

                @Override
                public void set(DrawShadowFrameLayout drawShadowFrameLayout, Float aFloat) {
                    drawShadowFrameLayout.shadowAlpha = aFloat;
                    ViewCompat.postInvalidateOnAnimation(drawShadowFrameLayout);
                }
            };

    private int width;
    private int height;

    /**
     * Defaults are visible and fully opaque; both apply when no attributes are given.
     */
    public DrawShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shadowVisible = true;
        shadowAlpha = 1;

        if (attrs != null) {
            final TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.Styleable.DrawShadowFrameLayout, 0, 0);

            if (arr != null) {
                shadowDrawable = arr.getDrawable(AppResources.Styleable.DrawShadowFrameLayout_shadowDrawable);

                if (shadowDrawable != null) {
                    // Registering this view as callback lets the drawable request redraws of this
                    // view.
                    shadowDrawable.setCallback(this);

                    if (shadowDrawable instanceof NinePatchDrawable) {
                        ninePatchDrawable = (NinePatchDrawable) shadowDrawable;
                    }
                }

                shadowVisible = arr.getBoolean(AppResources.Styleable.DrawShadowFrameLayout_shadowVisible, true);
                arr.recycle();
            }
        }

        // Drawing is only enabled when a visible shadow exists, so a plain frame skips this view's
        // own draw pass.
        setWillNotDraw(!(shadowVisible && shadowDrawable != null));
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawShadowFrameLayout(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        updateShadowBounds();
    }

    /**
     * Bounds span the full width and run from the top offset to the bottom; width and height are
     * both zero until the first size change.
     */
    private void updateShadowBounds() {
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(0, shadowTopOffset, width, height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so the shadow lies over them.
        super.draw(canvas);

        if (shadowDrawable != null && shadowVisible) {
            if (ninePatchDrawable != null) {
                // Alpha only applies to nine-patch shadows; 0.5 gives (int)(127.5) = 127.
                ninePatchDrawable.getPaint().setAlpha((int)(shadowAlpha * 255));
            }

            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Moving the offset shrinks or grows the shadow area from the top, then a redraw is queued.
     */
    public void setShadowTopOffset(int shadowTopOffset) {
        this.shadowTopOffset = shadowTopOffset;
        updateShadowBounds();

        ViewCompat.postInvalidateOnAnimation(this);
    }

}
