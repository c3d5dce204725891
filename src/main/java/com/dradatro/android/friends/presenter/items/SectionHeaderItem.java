/*
 * Header row whose identity is its title alone, so two headers with the same title are equal even
 * if only one shows the add-all button.
 */
package com.dradatro.android.friends.presenter.items;

/**
 * A section title, optionally with an "add all" button.
 */
public class SectionHeaderItem extends FriendItem2 {

    public final String title;
    /**
     * Not final, so the button can be shown or hidden on an existing header without changing its
     * equality.
     */
    public boolean showAddAll;

    public SectionHeaderItem(String title) {
        this(title, false);
    }

    public SectionHeaderItem(String title, boolean showAddAll) {
        this.title = title;
        this.showAddAll = showAddAll;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SectionHeaderItem)) {
            return false;
        }
        SectionHeaderItem other = (SectionHeaderItem) o;
        return title != null ? title.equals(other.title) : other.title == null;
    }

    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }
}
