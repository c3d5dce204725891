/*
 * Describes, as resource ids, the texts and images an equipment type shows in its list and empty
 * states. Subclasses supply the abstract getters. The concrete methods only give the overview
 * screens their own names for the same ids, so changing a getter changes both names.
 */
package com.dradatro.android.equipment.util.type;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public abstract class EquipmentTypeStrings {

    @StringRes
    public abstract int getNoGearTitle();

    @StringRes
    public abstract int getNoGearDescription();

    @StringRes
    public abstract int getNotLoggedInDescription();

    @StringRes
    public abstract int getAddGearLabel();

    @StringRes
    public abstract int getAddActiveGearLabel();

    @StringRes
    public abstract int getListTitle();

    @StringRes
    public abstract int getNotLoggedInCta();

    @DrawableRes
    public abstract int getEmptyListImage();

    @DrawableRes
    public abstract int getIcon();

    /**
     * The overview screens' names for the texts and images above.
     */
    @StringRes
    public int title() {
        // Each alias returns exactly what its getter returns, so a subclass never needs to
        // override these.
        return getNoGearTitle();
    }

    @StringRes
    public int subtitleLoggedIn() {
        return getNoGearDescription();
    }

    @StringRes
    public int subtitleLoggedOut() {
        return getNotLoggedInDescription();
    }

    @StringRes
    public int addButtonText() {
        return getAddGearLabel();
    }

    @StringRes
    public int toolbarTitle() {
        return getListTitle();
    }

    @DrawableRes
    public int imageRes() {
        return getEmptyListImage();
    }

    /**
     * Shown in place of the selection while it cannot be used (signed out).
     */
    @StringRes
    public int loadingText() {
        return getNotLoggedInCta();
    }

    /**
     * Shown when all equipment of the type is retired.
     */
    @StringRes
    public int alternateEmptyText() {
        return getAddActiveGearLabel();
    }

    @DrawableRes
    public int getPlaceholderImageRes() {
        // Shares the type's icon, so the placeholder and the icon are always the same drawable.
        return getIcon();
    }
}
