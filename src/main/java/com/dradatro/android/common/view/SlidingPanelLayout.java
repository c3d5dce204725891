/*
 * Shows a draggable content panel over a full-size dimming overlay, with an image riding just
 * above the panel's top edge and an optional floating button centred on that edge. Subclasses
 * assign the child views in findViews, which runs from onFinishInflate just before the
 * ViewDragHelper is created; every other method assumes those fields are set. show() must run
 * first, because it finds the scrollable child that onLayout waits for before placing anything.
 * onLayout derives contentOffset, slideRange and the resting anchorOffset, and drag callbacks,
 * touch interception and hide() all read the shared slideOffset to decide where the panel settles
 * and when it dismisses.
 */
package com.dradatro.android.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.view.FloatingActionButton;
import com.dradatro.android.util.DeviceUtil;

public abstract class SlidingPanelLayout extends ViewGroup {

    /**
     * Pixel distance from the panel's highest top to the layout's bottom edge, set in onLayout as
     * getHeight() - contentOffset; it is 0 before the first layout, which forces that first
     * computation.
     */
    protected int slideRange;
    /**
     * Panel position as a fraction of slideRange: 0 is fully raised at contentOffset and 1 puts
     * its top on the bottom edge. For example, contentOffset 400, slideRange 1200 and top 700 give
     * 0.25.
     */
    protected float slideOffset = 0f;
    /**
     * Resting distance below contentOffset, chosen by getTargetOffset in onLayout, or 0 when
     * imageAtTop.
     */
    protected int anchorOffset;
    /**
     * Highest top the panel may reach, so that it never grows taller than its content or its inset
     * allows.
     */
    protected int contentOffset;

    /**
     * Records which scale animation setFabVisible last started, so repeated calls with the same
     * argument start no new animation.
     */
    protected boolean fabVisible = true;

    protected int maxImageHeight;
    protected OnViewMoveListener moveListener = null;

    protected Fragment fragment;
    protected ImageView imageView;
    protected View contentPanel;
    protected View overlayView;
    protected View scrollableView;
    protected FloatingActionButton fab;

    protected ViewDragHelper dragHelper;
    /**
     * Y of the ACTION_DOWN that began the current gesture, or -1 between gestures.
     */
    protected float touchStartY = -1f;
    /**
     * When true, the panel's height is bounded by the image inset, the anchor is 0, and every
     * release threshold in onViewReleased is scaled by 0.3.
     */
    protected boolean imageAtTop;


    /**
     * Receives the panel height in pixels and returns the resting offset below contentOffset.
     */
    protected abstract int getTargetOffset(int slideRange);

    protected abstract boolean hasFab();

    protected abstract boolean hasScrollableContent();

    protected abstract void findViews();

    protected abstract View.OnClickListener getFabOnClickListener();

    public SlidingPanelLayout(Context context) {
        super(context);
        initSizes();
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    @Override
    protected void onFinishInflate() {
        findViews();
        createDragHelper();
    }

    protected void initSizes() {
        maxImageHeight = getResources().getDimensionPixelSize(AppResources.DimenRes2.sharing_fragment_image_size);
    }

    protected void createDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the content panel can be captured; the image, button and overlay are never
                // dragged.
                return child == contentPanel;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The top may run from the raised position down to the full height, so a drag can
                // push the panel completely below the bottom edge.
                final int topBound = getPaddingTop() + contentOffset;
                final int bottomBound = getHeight();
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return slideRange;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                final float previousOffset = slideOffset;
                // Recomputed on every move, so layout, release and interception all see the live
                // position.
                slideOffset = (float) (top - contentOffset) / slideRange;

                if (hasFab()) {
                    // The button moves with the panel's top edge but is clamped so that its top
                    // never rises above the status-bar height.
                    fab.setTranslationY(Math.max(top - fab.getTop() - fab.getHeight() / 2, -fab.getTop() + DeviceUtil.getStatusBarHeight(getContext())));
                    // The argument is true exactly when the clamp on the line above is in effect.
                    setFabVisible(top - fab.getTop() - (fab.getHeight() / 2) < -fab.getTop() + DeviceUtil.getStatusBarHeight(getContext()));
                }

                // Scales the image's movement by H / (H - imageBottom), so it reaches a full
                // layout height down when the panel reaches the bottom. For example, H 1000, image
                // bottom 400 and top 700 give 300 * 1000 / 600 = 500.
                imageView.setTranslationY(((float) (top - imageView.getTop() - imageView.getHeight()) * getHeight() / (getHeight() - imageView.getTop() - imageView.getHeight())));

                if (moveListener != null) {
                    // The first argument is slideRange minus the panel's top, not the raw top.
                    moveListener.onPanelMoved(slideRange - top, slideOffset);
                }
                // Fires only when the offset first crosses 0.99 going down, so staying near the
                // bottom does not call hide repeatedly.
                if (slideOffset >= 0.99f && previousOffset < 0.99f) {
                    hide();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Starts at the fully raised position; each branch below adds a step down from it.
                int top = getPaddingTop() + contentOffset;
                // With imageAtTop, the lower thresholds make small drags dismiss. A downward fling
                // at offset 0.2 exceeds 0.5 * 0.3 = 0.15 and leaves the screen, whereas without
                // the image it only passes 0.1 and goes to the anchor.
                final float multi = imageAtTop ? 0.3f : 1f;
                final float fabVisibleOffset = hasFab() ? fab.getHeight() / 2 : 0;
                // A downward fling picks off-screen, anchor or a half-button step; an upward fling
                // only anchors or steps; a release without velocity uses wider thresholds (0.75
                // and 0.25).
                if (yvel > 0) {
                    if (slideOffset > 0.5f * multi) {
                        top += getHeight();
                    } else if (slideOffset > 0.1f * multi) {
                        top += anchorOffset;
                    } else if (slideOffset > 0.05f * multi) {
                        top += fabVisibleOffset;
                    }
                } else if (yvel < 0) {
                    if (slideOffset > 0.5f * multi) {
                        top += anchorOffset;
                    } else if (slideOffset > 0.15f * multi) {
                        top += fabVisibleOffset;
                    }
                } else {
                    if (slideOffset > 0.75f * multi) {
                        top += getHeight();
                    } else if (slideOffset > 0.25f * multi) {
                        top += anchorOffset;
                    } else if (slideOffset > 0.05f * multi) {
                        top += fabVisibleOffset;
                    }
                }

                // Once settling starts, computeScroll keeps advancing it on each animation frame.
                if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                    ViewCompat.postInvalidateOnAnimation(SlidingPanelLayout.this);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dragHelper.continueSettling(true);
        super.onDraw(canvas);
    }

    private boolean slideToFraction(float fraction) {
        // The fraction is measured against slideRange from the raised position, so collapse's 1/3
        // lands a third of the way down.
        int top = (int) (getPaddingTop() + contentOffset + (fraction * slideRange));
        if (dragHelper.smoothSlideViewTo(contentPanel, contentPanel.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(SlidingPanelLayout.this);
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so this view always fills what its parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int correctedWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int correctedHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        if (hasFab()) {
            // The button gets the parent's original specs, not the padding-corrected ones.
            measureChild(fab, widthMeasureSpec, heightMeasureSpec);
        }

        measureChild(overlayView, correctedWidthSpec, correctedHeightSpec);

        // AT_MOST lets the image measure shorter than the layout; its measured height then sets
        // the inset.
        correctedHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        measureChild(imageView, correctedWidthSpec, correctedHeightSpec);

        int imageTopInset = getImageTopInset();
        // An image that has not measured any height yet still reserves maxImageHeight above the
        // panel when imageAtTop.
        if (imageAtTop && imageView.getMeasuredHeight() == 0) {
            imageTopInset = maxImageHeight;
        }

        int panelTopInset = !imageAtTop ? getMinTopInset() : imageTopInset;

        int panelMaxHeight = getMeasuredHeight() - panelTopInset;

        correctedHeightSpec = MeasureSpec.makeMeasureSpec(panelMaxHeight, MeasureSpec.EXACTLY);
        measureChild(contentPanel, correctedWidthSpec, correctedHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed until show() has found the scrollable child.
        if (hasScrollableContent() && scrollableView == null) {
            return;
        }

        int imageTopInset = getImageTopInset();
        if (imageAtTop && imageView.getMeasuredHeight() == 0) {
            imageTopInset = maxImageHeight;
        }
        int panelMaxHeight = getHeight() - (imageAtTop ? imageTopInset : getMinTopInset());

        int requiredPanelHeight;
        if (hasScrollableContent()) {
            // The height needed comes from the scrollable view's parent, so the panel shrinks to
            // short content.
            View parent = (View) scrollableView.getParent();
            requiredPanelHeight = parent.getMeasuredHeight();
        } else {
            requiredPanelHeight = fragment.getView().getMeasuredHeight();
        }

        // With H 1600, a maximum panel height of 1500 and content of 900, the offset is 700;
        // content of 2000 is capped at an offset of 100.
        if (requiredPanelHeight >= panelMaxHeight) {
            contentOffset = getHeight() - panelMaxHeight;
        } else {
            contentOffset = getHeight() - requiredPanelHeight;
        }

        int panelHeight = getHeight() - contentOffset;

        // Later relayouts with unchanged bounds keep the current slideOffset, so a layout pass
        // during a drag does not snap the panel back to the anchor.
        if (changed || slideRange == 0) {
            anchorOffset = imageAtTop ? 0 : getTargetOffset(panelHeight);
            slideRange = getHeight() - contentOffset;
            slideOffset = (float) anchorOffset / (float) (slideRange);
        }

        overlayView.layout(0, 0, getWidth(), getHeight());

        // Places the panel wherever slideOffset says, which is the anchor right after the first
        // layout.
        int contentTop = (int) (slideOffset * slideRange) + contentOffset;
        int contentLeft = getPaddingLeft();

        contentPanel.layout(contentLeft, contentTop, getWidth() - getPaddingRight(), contentTop + panelHeight);
        // The image fills the imageTopInset band directly above the panel; its translation is
        // cleared because the layout now reflects the position.
        imageView.layout(getPaddingLeft(), contentTop - imageTopInset, getWidth() - getPaddingRight(), contentTop);
        imageView.setTranslationY(0);

        if (hasFab()) {
            int fabLeft = getWidth() - getPaddingRight() - fab.getMeasuredWidth();
            // Right-aligned and centred vertically on the panel's top edge.
            fab.layout(fabLeft, contentTop - fab.getMeasuredHeight() / 2, fabLeft + fab.getMeasuredWidth(), contentTop + fab.getMeasuredHeight() / 2);
            fab.setTranslationY(0);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // Up or cancel ends the gesture, so the next one records a fresh start point.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            touchStartY = -1f;
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();
        }

        // Touches outside the panel are never intercepted and reach the children or onTouchEvent.
        if (dragHelper.isViewUnder(contentPanel, (int) ev.getX(), (int) ev.getY())) {
            // let the scrollable content handle a downward drag while it can still scroll up
            if (slideOffset == 0 && touchStartY < ev.getY() && hasScrollableContent()
                    && scrollableView.canScrollVertically(-1) && isVerticalDrag(ev)) {
                return false;
            }
        } else {
            return false;
        }

        try {
            // Any exception from the helper is treated as not intercepting.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        // Only vertical distance counts; horizontal movement is ignored.
        return Math.abs(touchStartY - ev.getY()) > dragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // A release beyond the image and panel that moved less than touch slop is a tap on the
            // overlay, which hides the layout.
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP) {
                if (!dragHelper.isViewUnder(imageView, (int) ev.getX(), (int) ev.getY())) {
                    if (!dragHelper.isViewUnder(contentPanel, (int) ev.getX(), (int) ev.getY())) {
                        if (!isVerticalDrag(ev)) {
                            hide();
                        }
                    }
                }
            }
            dragHelper.processTouchEvent(ev);
        } catch (Exception e) {
            // do nothing
        }

        // Always consumes, so the helper receives the whole gesture.
        return true;
    }

    public void show() {
        if (hasScrollableContent()) {
            // Must run before layout, since onLayout returns early while this is null.
            scrollableView = contentPanel.findViewWithTag("scrollable");
        }

        requestLayout();

        contentPanel.setVisibility(VISIBLE);
        // Starts the panel translated below the bottom edge so the animation below slides it in.
        contentPanel.setTranslationY(getHeight() - contentPanel.getTop());

        if (hasFab()) {
            fab.setVisibility(View.VISIBLE);
            fab.setScaleX(0f);
            fab.setScaleY(0f);
            fab.setOnClickListener(getFabOnClickListener());
        }
        overlayView.setAlpha(0f);
        overlayView.setVisibility(VISIBLE);

        // The button pops in only after the panel arrives; clearing listeners stops a callback set
        // by hide from firing onHidden again.
        contentPanel.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hasFab()) {
                    fab.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setListener(null);
                }
            }
        });
        overlayView.animate().alpha(0.6f).setListener(null);

        imageView.setTranslationY(imageView.getHeight());
        imageView.setAlpha(0f);
        imageView.animate().translationY(0).alpha(1f).setStartDelay(100);
    }

    public void hide() {
        // While the panel is still visible, the button shrinks first and only then does the panel
        // slide out; near the bottom, only the overlay fades.
        if (slideOffset < 0.99f) {
            if (hasFab()) {
                fab.animate().scaleX(0f).scaleY(0f).setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatePanelOut();
                    }
                });
            } else {
                animatePanelOut();
            }

            imageView.animate().translationY(imageView.getHeight()).alpha(0f);
        } else {
            overlayView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onHidden();
                }
            });

            imageView.animate().translationY(imageView.getHeight()).alpha(0f);
        }
    }

    protected void animatePanelOut() {
        contentPanel.animate().translationY(getHeight() - getTop()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onHidden();
            }
        });
        overlayView.animate().alpha(0f).setListener(null);
    }

    /**
     * Views become invisible rather than gone, and the listener is told only after the exit
     * animation has ended.
     */
    protected void onHidden() {
        if (contentPanel != null) {
            contentPanel.setVisibility(INVISIBLE);
            if (hasFab()) {
                fab.setVisibility(INVISIBLE);
            }
            overlayView.setVisibility(INVISIBLE);
        }

        if (moveListener != null) {
            moveListener.onPanelHidden();
        }
    }

    /**
     * Starts an animation only when the argument differs from the previous call's, with each
     * change taking 150 ms.
     */
    protected void setFabVisible(boolean visible) {
        if (fabVisible && visible) {
            fabVisible = false;
            fab.animate().scaleX(0f).scaleY(0f).setInterpolator(new AccelerateInterpolator()).setDuration(150);
        } else if (!fabVisible && !visible) {
            fabVisible = true;
            fab.animate().scaleX(1f).scaleY(1f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(150);
        }
    }

    protected int getMinTopInset() {
        return DeviceUtil.getStatusBarHeight(getContext());
    }

    protected int getImageTopInset() {
        // Clamps the image height between the status-bar height and maxImageHeight. With a bar of
        // 60 and a maximum of 500, a height of 0 gives 60 and a height of 800 gives 500.
        return Math.min(Math.max(imageView.getMeasuredHeight(), getMinTopInset()), maxImageHeight);
    }

    public void setOnViewMoveListener(OnViewMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void collapse() {
        if (hasScrollableContent()) {
            // Resets the list to its top so the collapsed panel shows its first content.
            scrollableView.scrollTo(0, 0);
        }

        slideToFraction(1f/3f);
    }

    public interface OnViewMoveListener {
        /**
         * The first argument is slideRange minus the panel's top.
         */
        void onPanelMoved(int top, float slideOffset);

        void onPanelHidden();
    }

    public void setMaxImageHeight(int size) {
        maxImageHeight = size;
    }
}
