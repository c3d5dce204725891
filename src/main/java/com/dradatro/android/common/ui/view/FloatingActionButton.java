/*
 * Circular floating action button assembled from child image views inside a frame. The constructor
 * reads the icon, size, background colour and icon colour, then stacks the children so that the
 * icon sits on top of the circular background. On releases older than Lollipop a shadow layer also
 * goes beneath the background. On Lollipop and later the circle gets a ripple, an oval outline,
 * elevation and a press animator; earlier releases use state-list drawables and cross-fade a
 * shadow image in setPressed. onMeasure always reports a square of the circle diameter plus a
 * margin on each side.
 */
package com.dradatro.android.common.ui.view;

import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradatro.android.common.R;

public class FloatingActionButton extends FrameLayout {

    /**
     * Total side length: the circle diameter plus the 16dp margin on both sides. For example, a
     * 56-pixel circle at density 2 gives 56 + 32 + 32 = 120.
     */
    private int size;
    private ImageView icon;

    // special code for pre lollipop
    private TransitionDrawable shadowTransition;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public FloatingActionButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton, defStyle, 0);

        int iconId = a.getResourceId(R.styleable.FloatingActionButton_iconSrc, 0);
        // Value 1 selects the normal diameter; any other value selects the small one.
        int sizeDef = a.getInteger(R.styleable.FloatingActionButton_size, 1);
        int bgColor = a.getColor(R.styleable.FloatingActionButton_backgroundColor, Color.BLACK);
        int iconColor = a.getColor(R.styleable.FloatingActionButton_iconColor, Color.WHITE);

        boolean normal = sizeDef == 1;

        // This local diameter shadows the field and is captured by the outline provider below.
        final int size;
        if (normal) {
            size = getResources().getDimensionPixelSize(R.dimen.floating_action_button_size_normal);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.floating_action_button_size_small);
        }

        final int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int iconSize = getResources().getDimensionPixelSize(R.dimen.floating_action_button_icon_size);

        this.size = size + inset + inset;

        if (iconId != 0) {
            icon = new ImageView(context);
            // Added first; the later children go in at index 0, so the icon stays on top.
            icon.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            icon.setImageResource(iconId);
            icon.setColorFilter(iconColor);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            addView(icon);
        }

        ImageView bg = new ImageView(context);
        bg.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Mirrors the frame's pressed state, so the ripple or state-list background reacts to
        // presses anywhere on the button.
        bg.setDuplicateParentStateEnabled(true);

        int selectedColor = context.getResources().getColor(R.color.selectable_item_light);

        if (!isPreLollipop()) {
            ColorStateList states = new ColorStateList(new int[][] {{0}}, new int[] {selectedColor});
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(bgColor);
            bg.setBackground(new RippleDrawable(states, circle, null));

            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Offsetting by the margin makes the elevation shadow follow the circle rather
                    // than the padded frame.
                    outline.setOval(inset, inset, inset + size, inset + size);
                }
            });

            setElevation(getResources().getDimensionPixelSize(R.dimen.elevation_fab));
            setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.fab_anim));

            addView(bg, 0);
        } else {

            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(bgColor);

            ShapeDrawable circleSelected = new ShapeDrawable(new OvalShape());
            circleSelected.getPaint().setColor(selectedColor);

            Drawable[] layers = { circle, circleSelected };
            final LayerDrawable background = new LayerDrawable(layers);

            ShapeDrawable circleNormal = new ShapeDrawable(new OvalShape());
            circleNormal.getPaint().setColor(bgColor);

            StateListDrawable background2 = new StateListDrawable();
            // While pressed, the selectedColor circle is layered over the background circle; in
            // every other state the plain circle shows.
            background2.addState(new int[] {android.R.attr.state_pressed}, background);
            background2.addState(StateSet.WILD_CARD, circleNormal);
            bg.setBackground(background2);

            addView(bg, 0);

            Drawable[] layersShadow = { getResources().getDrawable(R.drawable.img_fab_shadow_normal), getResources().getDrawable(R.drawable.img_fab_shadow_pressed) };
            // Cross-fades from the normal shadow image to the pressed one; setPressed drives it.
            shadowTransition = new TransitionDrawable(layersShadow);

            ImageView shadow = new ImageView(context);
            // The shadow spans the full measured size, margin included, and is inserted behind the
            // background.
            shadow.setLayoutParams(new FrameLayout.LayoutParams(this.size, this.size, Gravity.CENTER));
            shadow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            shadow.setDuplicateParentStateEnabled(true);
            shadow.setBackground(shadowTransition);

            addView(shadow, 0);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // shadowTransition exists only on older releases, so newer ones return before touching it.
        if (!isPreLollipop()) {
            return;
        }

        if (pressed) {
            // Fades for 300 ms forward on press and back on release.
            shadowTransition.startTransition(300);
        } else {
            shadowTransition.reverseTransition(300);
        }
    }

    private boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever the parent spec allowed; the children were already measured by the
        // superclass call.
        setMeasuredDimension(size, size);
    }

    /**
     * Null when no iconSrc attribute was given.
     */
    public ImageView getIcon() {
        return icon;
    }
}
