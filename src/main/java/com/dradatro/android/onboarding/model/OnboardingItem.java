/*
 * Holds one onboarding step: a title resource, the view it points at, an offset, and flags for
 * highlighting, closing and skipping. The icon and message ids the pager adapter reads are
 * inherited from the base class.
 */
package com.dradatro.android.onboarding.model;

import android.view.View;

import java.io.Serializable;

public class OnboardingItem extends OnboardingItemBase implements Serializable {
    private int titleResId;
    /**
     * Transient, so it is not serialized and comes back null until setTargetView is called again.
     */
    private transient View targetView;
    private int offset;
    private boolean highlighted;
    private boolean closable;
    private boolean skippable;

    public int getTitleResId() {
        return titleResId;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public View getTargetView() {
        return targetView;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
