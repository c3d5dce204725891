package com.dradatro.android.friends.presenter.items;

/**
 * A row that animates when it is first shown; the adapter clears the flag after that.
 */
public abstract class AnimatedItem extends FriendItem2 {

    private boolean shouldAnimate = true;

    public boolean shouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
