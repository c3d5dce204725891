/*
 * Hosts an onboarding sequence made of a DynamicHeightViewPager of pages, a next/done button and a
 * PunchOutView overlay that cuts a highlight around each page's target view. When a page is
 * selected, the pager height animates to that page's height and the button text and seen state
 * update at once. The highlight is shown when the animation ends. Registered ItemCallbacks decide
 * whether an item fits within the overlay's height, and they are released along with the
 * ViewCallback when the layout leaves the window. The last page's button, or a tap through its
 * highlight, removes the layout.
 */
package com.dradatro.android.onboarding.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradatro.android.onboarding.OnboardingManager;
import com.dradatro.android.onboarding.OnboardingPagerAdapter;
import com.dradatro.android.onboarding.R;
import com.dradatro.android.onboarding.highlight.CircleHighlight;
import com.dradatro.android.onboarding.highlight.HighlightShape;
import com.dradatro.android.onboarding.highlight.NoOpHighlight;
import com.dradatro.android.onboarding.highlight.RoundRectHighlight;
import com.dradatro.android.onboarding.model.OnboardingItem;
import com.dradatro.android.onboarding.target.HighlightTarget;
import com.dradatro.android.onboarding.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

public class OnboardingLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, PunchOutView.ClickThroughListener {

    /**
     * Notified once the layout is detached from its window.
     */
    public interface ViewCallback {

        void onDetach();

    }

    /**
     * release is called on detach; fitsWithin reports whether the item with the given id fits
     * within a height in pixels.
     */
    public interface ItemCallback {

        void release();

        boolean fitsWithin(int itemId, int height);

    }

    private List<OnboardingItem> items;
    private OnboardingPagerAdapter adapter;
    /**
     * Position last handled by showItem; onClickThrough acts only when this is the last item.
     */
    private int currentPosition;
    /**
     * Height of the page last shown, in pixels; 0 until the first selection finishes.
     */
    private int itemHeight;
    private boolean pendingHighlight;
    private float cornerRadius;

    private PunchOutView punchOutView;
    private DynamicHeightViewPager viewPager;
    private Button nextButton;

    private ViewCallback viewCallback;
    private ArrayList<ItemCallback> callbacks;

    protected OnboardingLayout() {
        super(null);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(final int position) {

        // On the first selection the starting height is taken from the previous page, so moving
        // from page 0 to page 1 animates from page 0's height.
        if (itemHeight == 0) {
            itemHeight = viewPager.getItemHeight(position - 1);
        }
        int mHeightNew = viewPager.getItemHeight(position);

        // Runs for 300 ms, and each frame sets the pager's height, which requests a layout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(itemHeight, mHeightNew);
        valueAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewPager.setAnimatedHeight((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemHeight = viewPager.getItemHeight(position);
                showItem(position);
            }
        });
        valueAnimator.start();

        // These run immediately rather than after the height animation.
        updateButtonText();
        setOnboardingItemSeen(position);
    }

    private void updateButtonText() {
        nextButton.setText((viewPager.getCurrentItem() < (adapter.getCount() - 1))
                ? R.string.onboarding_bottom_sheet_next
                : R.string.onboarding_bottom_sheet_done
        );
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    private void showItem(int position) {
        // With no items or no target view, the overlay clears its target and draws a full cover
        // instead of a cut-out.
        if (items.size() == 0 || items.get(position) == null || items.get(position).getTargetView() == null) {
            punchOutView.clearTarget();
            return;
        }
        boolean fits = false;
        // The item fits if any callback says so. Once one does, the remaining callbacks are not
        // asked, and with no callbacks the item never fits.
        for (ItemCallback itemCallback : callbacks) {
            if (fits || itemCallback.fitsWithin(items.get(position).getId(), punchOutView.getMeasuredHeight())) { // TODO get height from last measured height in viewPager
                fits = true;
            }
        }
        currentPosition = position;
        if (!fits) {
            // When the item does not fit, the cut-out is replaced by an empty shape and the
            // highlight is left pending.
            punchOutView.highlight(null, new NoOpHighlight(), false);
            pendingHighlight = true;
        } else {
            setHighlightItem(items.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Advances one page at a time; on the last page the button fades the layout out instead.
        if (viewPager.getCurrentItem() < (adapter.getCount() - 1)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            fadeOut();
        }
    }

    public void fadeOut() {
        // Animates this view's alpha from 1 to 0 over 300 ms, then detaches it from its parent.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeAnim.setDuration(300);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                removeFromParent();
            }
        });
        fadeAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are released first, then the adapter's fragments are cleared and the adapter
        // reference dropped.
        releaseAll();
        adapter.clearFragments();
        adapter = null;
    }

    private void releaseAll() {
        if (viewCallback != null) {
            viewCallback.onDetach();
        }
        for (ItemCallback itemCallback : callbacks) {
            itemCallback.release();
        }
    }

    @Override
    public void onClickThrough() {
        // Taps through the highlight act only on the last item. A skippable item removes the
        // layout at once, and any other item fades out first.
        if (currentPosition == (items.size() - 1)) {
            if (items.get(currentPosition).isSkippable()) {
                removeFromParent();
            } else {
                fadeOut();
            }
        }
    }

    private void setOnboardingItemSeen(int position) {
        OnboardingManager.getInstance().markSeen(getContext(), items.get(position).getId());
    }

    private void setHighlightItem(OnboardingItem item) {
        View view = item.getTargetView();
        HighlightShape shape = new NoOpHighlight();
        HighlightTarget target = null;
        if (view != null) {
            target = new ViewTarget(view);
            // The offset selects the shape. 0 gives a rounded rectangle built from the view's
            // bounds at this moment, 1 gives a circle that keeps the target, and any other value
            // gives an empty shape.
            switch (item.getOffset()) {
                case 0:
                    shape = new RoundRectHighlight(target.getBounds(), cornerRadius, item.isClosable());
                    break;
                case 1:
                    shape = new CircleHighlight(target);
                    break;
                default:
                    break;
            }
        }

        // isHighlighted becomes the overlay's click-through flag.
        punchOutView.highlight(
                target, shape, item.isHighlighted()
        );
    }

    private void removeFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

}
