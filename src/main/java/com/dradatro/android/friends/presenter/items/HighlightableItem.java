/*
 * Adds a highlighted flag, false until set, to an animated row; FriendSuggestionsPresenter sets
 * it.
 */
package com.dradatro.android.friends.presenter.items;

/**
 * An animated row that can be highlighted.
 */
public abstract class HighlightableItem extends AnimatedItem implements AnimatableItem {

    private boolean highlighted;

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
