/*
 * A Toolbar that tints its navigation icon and the icons of menus it inflates. Each icon is passed
 * through ActivityStyler.getTintedDrawable with the theme attribute colorControlNormal, and the
 * toolbar shows the drawable it gets back. The styler is created on first use.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.util.ActivityStyler;

public class TintedToolbar extends Toolbar {

    private ActivityStyler uiHelper;

    public TintedToolbar(Context context) {
        super(context);
    }

    public TintedToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TintedToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        // Every icon set here is tinted, including one the Toolbar constructor applies from layout
        // attributes.
        Drawable dr = getUiHelper().getTintedDrawable(getContext(), R.attr.colorControlNormal, icon);
        super.setNavigationIcon(dr);
    }

    @Override
    public void inflateMenu(@MenuRes int resId) {
        super.inflateMenu(resId);

        final Menu menu = getMenu();
        // Only items present right after this inflation are tinted, and items without an icon are
        // skipped.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            final Drawable dr = menuItem.getIcon();
            if (dr != null) {
                Drawable tintedDrawable = getUiHelper().getTintedDrawable(getContext(), R.attr.colorControlNormal, dr);
                menuItem.setIcon(tintedDrawable);
            }
        }
    }

    /**
     * Created on demand because setNavigationIcon can run inside the superclass constructor,
     * before this class's field initializers have run.
     */
    private ActivityStyler getUiHelper() {
        if (uiHelper == null) {
            uiHelper = new ActivityStyler();
        }

        return uiHelper;
    }
}
