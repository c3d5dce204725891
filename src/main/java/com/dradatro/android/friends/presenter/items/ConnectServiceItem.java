package com.dradatro.android.friends.presenter.items;

/**
 * A link row: string resources for title and optional label, a drawable resource for the icon,
 * and the action the presenter runs when it is clicked. Rows with the same action are equal.
 */
public class ConnectServiceItem extends AnimatedItem {

    public final int title;
    public final int label;
    public final int icon;
    public final int action;

    public ConnectServiceItem(int title, int icon, int action) {
        this(title, 0, icon, action);
    }

    public ConnectServiceItem(int title, int label, int icon, int action) {
        this.title = title;
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectServiceItem && ((ConnectServiceItem) o).action == action;
    }

    @Override
    public int hashCode() {
        return action;
    }
}
