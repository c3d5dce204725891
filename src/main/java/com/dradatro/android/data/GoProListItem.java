package com.dradatro.android.data;

/**
 * An entry of a list of options of which some need the pro version: its id, the text's string
 * resource and whether it is locked.
 */
public class GoProListItem {

    public int id;
    public int resId;
    public boolean isPro;

    public GoProListItem(int id, int resId, boolean isPro) {
        this.id = id;
        this.resId = resId;
        this.isPro = isPro;
    }

    public int getId() {
        return id;
    }
}
