/*
 * Configures a SlidingPanelLayout for sport type filtering: it binds the panel's content, overlay
 * and image views from this layout's ids, puts a SportTypeFilterFragment into the content
 * container, and tells the base class there is no fab and that the content scrolls.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.common.view.SlidingPanelLayout;
import com.dradatro.android.fragments.SportTypeFilterFragment;
import com.dradatro.android.mountainbike.pro.R;

/**
 * View that holds the fragment to select the sport type
 */
public class SporttypeFilterLayout extends SlidingPanelLayout {
    public SporttypeFilterLayout(Context context) {
        super(context);
    }

    public SporttypeFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SporttypeFilterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTargetOffset(int lastTouch) {
        // Touches in the upper half give 0; lower down the offset is the distance below the
        // centre. Example: with height 800, a touch at 650 gives 250 and a touch at 300 gives 0.
        final int centerY = getHeight() / 2;
        if (lastTouch < centerY) {
            return 0;
        } else {
            return lastTouch - centerY;
        }
    }

    @Override
    protected void findViews() {
        // The inflated layout must contain these ids; findViewById returns null for any that are
        // absent.
        contentPanel = findViewById(R.id.activity_sporttype_filter_fragment_container);
        overlayView = findViewById(R.id.activity_sporttype_filter_content_overlay);
        imageView = (ImageView) findViewById(R.id.activity_sporttype_filter_image);
    }

    /**
     * Puts the actual filter fragment in the panel
     * @param fragmentManager the supportfragmentmanager
     * @param bundle the bundle for the {@link SportTypeFilterFragment}
     */
    public void showFilterFragment(FragmentManager fragmentManager, Bundle bundle) {
        // Replace swaps out any fragment already in the container, and commit only schedules the
        // transaction, so the fragment appears after this returns.
        imageAtTop = false;
        fragment = new SportTypeFilterFragment();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.activity_sporttype_filter_fragment_container, fragment)
                .commit();
    }

    @Override
    protected boolean hasFab() {
        return false;
    }

    @Override
    protected boolean hasScrollableContent() {
        return true;
    }

    @Override
    protected View.OnClickListener getFabOnClickListener() {
        return null;
    }
}
