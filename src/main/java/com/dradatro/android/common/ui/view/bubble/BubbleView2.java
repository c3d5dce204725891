/*
 * Full-screen overlay added to a window's decor view. It puts a bullseye over a point on a target
 * view and lays out a speech bubble beside it. showAt adds the overlay once and then posts
 * anchorTo, which works out the target point in overlay coordinates and requests layout. onLayout
 * centres the bullseye, then picks one of six screen regions (three columns by two rows, sized in
 * onSizeChanged) to choose the bubble drawable, the side it sits on and the exit pivot. A second
 * post starts the idle animation. A press anywhere or a click on the bubble leads to dismiss,
 * which notifies the listener, runs the exit animation and removes the overlay after it.
 */
package com.dradatro.android.common.ui.view.bubble;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;

/**
 * Onboarding overlay that marks a target view with a bullseye and points a
 * bubble with a title and a description at it.
 */
public class BubbleView2 extends FrameLayout implements View.OnClickListener {
    /**
     * Called from dismiss before the exit animation starts, not after the overlay is removed.
     */
    public static interface DismissListener {
        public void onDismissed();
    }

    /**
     * Holds the text resources and listener until build creates the view and passes them all to
     * setContent in one call.
     */
    public static class Builder {
        private int titleRes;
        private int descriptionRes;
        private DismissListener dismissListener;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setDescriptionRes(int descriptionRes) {
            this.descriptionRes = descriptionRes;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained. It must be called
         * before build, which reads the listener.
         */
        public void setListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public BubbleView2 build() {
            BubbleView2 view = new BubbleView2(context);
            view.setContent(titleRes, descriptionRes, dismissListener);
            return view;
        }
    }

    /**
     * Gap in pixels between the bullseye and the bubble, set from -8 dp in init. Being negative,
     * it pulls the bubble toward the target, both below and above it.
     */
    private int offset;
    private DismissListener dismissListener;

    /**
     * Fractions of the bubble's own size, written by layoutBubble and used as scale pivots by the
     * exit animation. They stay 0 until the first layout.
     */
    private float pivotX;
    private float pivotY;

    /**
     * Target point in this overlay's coordinates, set by anchorTo and read by both layout helpers.
     */
    private final Point targetPoint = new Point();
    /**
     * Six regions written by onSizeChanged and tested in order by layoutBubble.
     */
    private Rect topLeftRegion;
    private Rect topCenterRegion;
    private Rect topRightRegion;
    private Rect bottomLeftRegion;
    private Rect bottomCenterRegion;
    private Rect bottomRightRegion;

    /**
     * The view last passed to anchorTo. Half its height sets the gap for bubbles placed above the
     * point.
     */
    private View targetView;
    private View annotationView;
    private View bullseyeView;

    public BubbleView2(Context context) {
        super(context);
        init(context);
    }

    public void setContent(int titleRes, int descriptionRes, DismissListener listener) {
        ((TextView) annotationView.findViewById(AppResources.ViewIds.view_bubble_title)).setText(titleRes);
        ((TextView) annotationView.findViewById(AppResources.ViewIds.view_bubble_description)).setText(descriptionRes);
        dismissListener = listener;
    }

    /**
     * Anchors to the centre of the given view.
     */
    public void show(Window window, View targetAnchor) {
        showAt(window, targetAnchor, null);
    }

    /**
     * Can be called again on an overlay already shown: it is added to the decor view only once and
     * is just re-anchored.
     */
    public void showAt(Window window, final View anchor, final Point anchorOffset) {
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1000,
                    0,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP;
            decor.addView(this);
        }

        // wait for layout to be done
        post(new Runnable() {
            @Override
            public void run() {
                // anchorTo reads on-screen locations, which are only meaningful after the overlay
                // and the anchor have been laid out.
                anchorTo(anchor, anchorOffset);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any press that reaches the overlay dismisses it. A press on the bubble itself goes to
        // its click listener and arrives through onClick instead.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        return super.onTouchEvent(event);
    }

    /**
     * The listener is told first, then the overlay is disabled and the exit animation runs. The
     * overlay is removed only when that animation ends.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }

        setEnabled(false);
        BubbleAnimator.startExitAnimation(
                getContext(),
                bullseyeView,
                annotationView,
                pivotX,
                pivotY,
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message message) {
                        removeFromParent();
                        return true;
                    }
                });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed by hand instead of by FrameLayout. The bullseye must be laid out
        // first because layoutBubble reads its laid-out height.
        layoutBullseye();
        layoutBubble();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the overlay into three columns and two rows. For 1080x1920 the columns end at
        // 360, 720 and 1080 and the rows at 960. Pixels left over from the integer division fall
        // into the right column, because it ends at w.
        int thirdWidth = w / 3;
        int halfHeight = h / 2;

        topLeftRegion.set(0, 0, thirdWidth, halfHeight);
        topCenterRegion.set(thirdWidth, 0, thirdWidth * 2, halfHeight);
        topRightRegion.set(thirdWidth * 2, 0, w, halfHeight);
        bottomLeftRegion.set(0, halfHeight, thirdWidth, h);
        bottomCenterRegion.set(thirdWidth, halfHeight, thirdWidth * 2, h);
        bottomRightRegion.set(thirdWidth * 2, halfHeight, w, h + getTop());
    }

    @Override
    public void onClick(View view) {
        // Disabling both children first stops the bubble from delivering more clicks while it
        // animates out.
        annotationView.setEnabled(false);
        bullseyeView.setEnabled(false);
        dismiss();
    }

    private void layoutBullseye() {
        int bullWidth = bullseyeView.getMeasuredWidth();
        int bullHeight = bullseyeView.getMeasuredHeight();
        // Centres the bullseye on the target. With width 41 and target x 100, half is 20, so it
        // spans 80 to 121.
        int l = targetPoint.x - (bullWidth / 2);
        int t = targetPoint.y - (bullHeight / 2);

        bullseyeView.layout(l, t, l + bullWidth, t + bullHeight);
    }

    /**
     * The default drawable is bottom-left. If the point lies in no region, sx and sy stay 0 and
     * only the clamp below moves the bubble.
     */
    private void layoutBubble() {
        int bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_bl;
        int rectWidth = annotationView.getMeasuredWidth();
        int rectHeight = annotationView.getMeasuredHeight();
        int sx = 0;
        int sy = 0;

        // pick the region of the target point to place the bubble
        if (isPointInside(topLeftRegion)) {
            // In the top row the bubble hangs below the bullseye, with its tail corner at the
            // point. The pivots name that corner, so the exit shrinks into it.
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_tl;
            pivotX = 0f;
            pivotY = 0f;
            // For example, target (100, 200), bullseye height 40 and offset -16 (-8 dp at density
            // 2) give sy = 200 + 20 - 16 = 204.
            sx = targetPoint.x;
            sy = targetPoint.y + (bullseyeView.getHeight() / 2) + offset;
        } else if (isPointInside(topCenterRegion)) {
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_t;
            pivotX = 0.5f;
            pivotY = 0f;
            // Centres on the point using the width from the bubble's last layout (getWidth), not
            // its measured width.
            sx = targetPoint.x - (annotationView.getWidth() / 2);
            sy = targetPoint.y + (bullseyeView.getHeight() / 2) + offset;
        } else if (isPointInside(topRightRegion)) {
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_tr;
            pivotX = 1f;
            pivotY = 0f;
            sx = targetPoint.x - annotationView.getWidth();
            sy = targetPoint.y + (bullseyeView.getHeight() / 2) + offset;
        } else if (isPointInside(bottomLeftRegion)) {
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_bl;
            pivotX = 0f;
            pivotY = 1f;
            sx = targetPoint.x;
            // In the bottom row the bubble sits above the point. The spacing uses half the target
            // view's height, not the bullseye's.
            sy = targetPoint.y - (targetView.getHeight() / 2) - annotationView.getHeight() - offset;
        } else if (isPointInside(bottomCenterRegion)) {
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_b;
            pivotX = 0.5f;
            pivotY = 1f;
            sx = targetPoint.x - (annotationView.getWidth() / 2);
            sy = targetPoint.y - (targetView.getHeight() / 2) - annotationView.getHeight() - offset;
        } else if (isPointInside(bottomRightRegion)) {
            bubbleDrawableIds = AppResources.DrawableRes2.img_onboarding_bubble_br;
            pivotX = 1f;
            pivotY = 1f;
            sx = targetPoint.x - annotationView.getWidth();
            sy = targetPoint.y - (targetView.getHeight() / 2) - annotationView.getHeight() - offset;
        }

        // clamp to the screen edges
        if (sx < getLeft()) {
            // Shifts the bubble back inside the overlay's bounds. For example, sx = -30 becomes
            // getLeft(), and a bubble ending 50 px past getRight() moves left by 50. Only one edge
            // is corrected per axis.
            sx = getLeft();
        } else if (sx + rectWidth > getRight()) {
            sx = getRight() - rectWidth;
        }

        if (sy < getTop()) {
            sy = getTop();
        } else if (sy + rectHeight > getBottom()) {
            sy = getBottom() - rectHeight;
        }

        // The background is chosen per region so the drawable's tail points at the target.
        annotationView.setBackgroundResource(bubbleDrawableIds);

        // finally do the actual layout
        annotationView.layout(sx, sy, sx + rectWidth, sy + rectHeight);
    }

    private boolean isPointInside(Rect rect) {
        return rect.contains(targetPoint.x, targetPoint.y);
    }

    /**
     * Builds the region rects and the two children. This must run before any size change, because
     * onSizeChanged writes into the rects.
     */
    private void init(Context context) {
        // initialize regions
        topLeftRegion = new Rect();
        topCenterRegion = new Rect();
        topRightRegion = new Rect();
        bottomLeftRegion = new Rect();
        bottomCenterRegion = new Rect();
        bottomRightRegion = new Rect();

        // initialize views
        annotationView = View.inflate(context, AppResources.LayoutIds.view_bubble_annotation, null);
        bullseyeView = View.inflate(context, AppResources.LayoutIds.view_bubble_bullseye, null);
        // Both views start hidden. The idle animation, posted from anchorTo, makes them visible.
        annotationView.setVisibility(View.INVISIBLE);
        bullseyeView.setVisibility(View.INVISIBLE);
        // Clicks on the bubble are handled by this overlay's onClick.
        annotationView.setOnClickListener(this);

        // The cast truncates toward zero: at density 1.5, -8 dp becomes -12 px.
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8f,
                context.getResources().getDisplayMetrics());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The bullseye keeps its content size; onLayout places it.
        addView(bullseyeView, params);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The bubble width is two thirds of the display width, read once at construction; it is
        // not updated on rotation. The bubble gets its own params object.
        params = new FrameLayout.LayoutParams(
                windowManager.getDefaultDisplay().getWidth() / 3 * 2,
                LayoutParams.WRAP_CONTENT);
        addView(annotationView, params);
    }

    /**
     * Removal is posted because this runs inside the animation's end callback, which fires during
     * drawing. The parent check makes a second removal do nothing.
     */
    private void removeFromParent() {
        post(new Runnable() {

            @Override
            public void run() {
                if (getParent() == null)
                    return;

                ((ViewGroup) (getParent())).removeView(BubbleView2.this);
            }
        });
    }

    /**
     * A null anchor leaves the overlay unchanged.
     */
    private void anchorTo(View sender, Point anchorOffset) {
        if (sender == null)
            return;

        // Re-enables what an earlier dismiss or onClick disabled, so a reused overlay reacts
        // again.
        setEnabled(true);
        annotationView.setEnabled(true);
        bullseyeView.setEnabled(true);

        // Both views stay hidden until the idle animation shows them at the new place.
        annotationView.setVisibility(View.INVISIBLE);
        bullseyeView.setVisibility(View.INVISIBLE);

        targetView = sender;

        int[] window = new int[2];
        int[] senderLocation = new int[2];

        // window location on screen as int[2]
        getLocationOnScreen(window);
        sender.getLocationOnScreen(senderLocation);

        if (anchorOffset != null) {
            // anchorOffset is measured from the anchor's top-left corner. An anchor at (50, 300)
            // with offset (10, 5) gives (60, 305).
            targetPoint.set(senderLocation[0] + anchorOffset.x, senderLocation[1] + anchorOffset.y);
        } else {
            targetPoint.set(senderLocation[0] + (sender.getWidth() / 2), senderLocation[1] + (sender.getHeight() / 2));
        }

        // Converts screen coordinates to overlay coordinates. An overlay at screen (0, 75) turns
        // (60, 305) into (60, 230).
        targetPoint.offset(-window[0], -window[1]);
        requestLayout();

        // Started in a later message rather than inline, giving the requested layout a chance to
        // place the bubble and set the pivots first.
        post(new Runnable() {

            @Override
            public void run() {
                BubbleAnimator.startIdleAnimation(getContext(), bullseyeView, annotationView, pivotX, pivotY);
            }
        });
    }
}
