/*
 * Global layout listener that waits for a layout where the root has a nonzero width, then removes
 * itself and stacks the portrait panels vertically. The list sits in the upper half, the detail
 * and secondary panels share the lower half, and the offscreen panel starts just below the root.
 * Along the way it turns the animator's margin from dp into pixels and stores the root size and
 * the lower panel's y on the animator. It then reports the detail width as both measured widths.
 */
package com.dradatro.android.fragments;

import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TabletHistoryPortraitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TabletHistoryFragment.PortraitAnimator animator;

    TabletHistoryPortraitLayoutListener(TabletHistoryFragment.PortraitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onGlobalLayout() {
        // Wait until the container has actually been measured
        if (this.animator.outerFragment.rootContainer.getWidth() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.animator.outerFragment.rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.animator.outerFragment.rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // The margin is overwritten with its pixel value, so a second run would convert pixels
            // again; the removal above prevents that. For example, 16 dp at density 2 becomes 32.
            this.animator.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.animator.margin, this.animator.outerFragment.getResources().getDisplayMetrics());
            this.animator.rootHeight = this.animator.outerFragment.rootContainer.getHeight();
            this.animator.rootWidth = this.animator.outerFragment.rootContainer.getWidth();
            this.animator.lowerPanelY = (this.animator.rootHeight / 2) + (this.animator.margin / 2);
            // With root height 1000 and margin 32, lowerPanelY is 516 and each panel is 500 - 32 -
            // 16 = 452 tall. The upper panel spans 32 to 484 and the lower panel 516 to 968, which
            // leaves 32 at the top, middle and bottom.
            int viewHeight = ((this.animator.rootHeight / 2) - this.animator.margin) - (this.animator.margin / 2);
            ViewGroup.LayoutParams params = this.animator.outerFragment.listContainer.getLayoutParams();
            params.height = viewHeight;
            this.animator.outerFragment.listContainer.setLayoutParams(params);
            this.animator.outerFragment.listContainer.setY(this.animator.margin);
            params = this.animator.outerFragment.detailContainer.getLayoutParams();
            params.height = viewHeight;
            this.animator.outerFragment.detailContainer.setLayoutParams(params);
            this.animator.outerFragment.detailContainer.setY(this.animator.lowerPanelY);
            params = this.animator.outerFragment.secondaryContainer.getLayoutParams();
            params.height = viewHeight;
            this.animator.outerFragment.secondaryContainer.setLayoutParams(params);
            this.animator.outerFragment.secondaryContainer.setY(this.animator.lowerPanelY);
            params = this.animator.outerFragment.offscreenContainer.getLayoutParams();
            params.height = viewHeight;
            this.animator.outerFragment.offscreenContainer.setLayoutParams(params);
            this.animator.outerFragment.offscreenContainer.setY(this.animator.rootHeight);
            // Only the heights changed, so the width from the finished layout still holds and
            // serves for both panels.
            int controlWidth = this.animator.outerFragment.detailContainer.getWidth();
            this.animator.outerFragment.panelLayoutListener.onPanelsMeasured(controlWidth, controlWidth);
        }
    }
}
