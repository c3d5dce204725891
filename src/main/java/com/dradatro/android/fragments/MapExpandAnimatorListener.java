/*
 * Finishes expanding the session screen's map once the expand animation ends. It stretches the map
 * container over its parent, hides the controls, values and status views, shows the expanded map
 * controls, and makes the map clickable and unlocked. It then tells the parent drawer fragment and
 * EventManager listeners that the map is unlocked before the cover fade.
 */
package com.dradatro.android.fragments;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.fragments.drawer.DrawerSessionFragment;
import android.view.View;

class MapExpandAnimatorListener extends AnimatorListenerAdapter
{

    final SessionMainFragment fragment;

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Let the map fill the whole parent
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 10 and 12 are ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM, so the WRAP_CONTENT height
        // still stretches between both edges.
        layoutParams.addRule(10);
        layoutParams.addRule(12);
        fragment.mapContainer.setLayoutParams(layoutParams);
        fragment.controlsView.setVisibility(View.GONE);
        fragment.valuesView.setVisibility(View.GONE);
        fragment.statusView.setVisibility(View.GONE);
        fragment.expandedMapControls.setVisibility(View.VISIBLE);
        fragment.mapContainer.setClickable(true);
        // With no map fragment, only the unlock is skipped; the layout, events and fade still go
        // ahead.
        if (fragment.getMapFragment() != null)
        {
            fragment.getMapFragment().setLocked(false);
        }
        ((DrawerSessionFragment)fragment.getParentFragment()).setMapLocked(false);
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(false));
        // Fades the cover to alpha 0 over 50 ms after a 400 ms delay; onMapExpanded runs only once
        // this fade ends.
        ViewPropertyAnimator.animate(fragment.mapCoverView).alpha(0.0F).setStartDelay(400L).setDuration(50L).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator)
            {
                fragment.onMapExpanded();
            }
        }).start();
    }

    MapExpandAnimatorListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
