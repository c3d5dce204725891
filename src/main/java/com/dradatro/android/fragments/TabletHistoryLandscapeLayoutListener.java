/*
 * Global layout listener that removes itself on its first call, reads the root and detail widths
 * into the landscape animator, and gives the list the remaining width. It then places the panels
 * in a row: the list at the left margin, the detail panel after it, and the offscreen and
 * secondary panels just past the root's right edge. Finally it reports the detail and list widths
 * to the fragment's panel layout listener.
 */
package com.dradatro.android.fragments;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TabletHistoryLandscapeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TabletHistoryFragment.LandscapeAnimator animator;

    TabletHistoryLandscapeLayoutListener(TabletHistoryFragment.LandscapeAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onGlobalLayout() {
        // Removal comes first so the layout work runs once; below Jelly Bean only the older method
        // name exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.animator.outerFragment.rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.animator.outerFragment.rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        this.animator.rootWidth = this.animator.outerFragment.rootContainer.getWidth();
        this.animator.detailWidth = this.animator.outerFragment.detailContainer.getWidth();
        // The list takes the remaining width, leaving a margin on both sides and between the panels
        this.animator.listWidth = (this.animator.rootWidth - this.animator.detailWidth) - (this.animator.margin * 3);
        ViewGroup.LayoutParams params = this.animator.outerFragment.listContainer.getLayoutParams();
        params.width = this.animator.listWidth;
        // -1 is MATCH_PARENT, so these panels fill the root's height.
        params.height = -1;
        this.animator.outerFragment.listContainer.setLayoutParams(params);
        // The same params object now belongs to both containers, so a later change to its fields
        // affects both.
        this.animator.outerFragment.offscreenContainer.setLayoutParams(params);
        this.animator.outerFragment.offscreenContainer.setX(this.animator.rootWidth);
        this.animator.outerFragment.listContainer.setX(this.animator.margin);
        // With root 1200, detail 500 and margin 20, the list is 640 wide and the detail x is 20 +
        // 640 + 20 = 680, which leaves 20 at the right.
        this.animator.outerFragment.detailContainer.setX((this.animator.margin + this.animator.listWidth) + this.animator.margin);
        this.animator.outerFragment.secondaryContainer.setX(this.animator.rootWidth + this.animator.margin);
        this.animator.outerFragment.panelLayoutListener.onPanelsMeasured(this.animator.detailWidth, this.animator.listWidth);
    }
}
