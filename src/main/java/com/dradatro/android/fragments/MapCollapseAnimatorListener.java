/*
 * Finishes collapsing the session screen's map once the collapse animation ends. It puts the map
 * container back beside the controls, shows the controls, values and status views, hides the
 * expanded map controls and locks the map. It also turns off trace and location fitting and
 * redraws. It then tells the parent drawer fragment and EventManager listeners that the map is
 * locked, and fades the cover view out before onMapCollapsed runs. The steps are the reverse of
 * MapExpandAnimatorListener.
 */
package com.dradatro.android.fragments;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.fragments.drawer.DrawerSessionFragment;
import com.dradatro.android.mountainbike.pro.R;
import android.view.View;

class MapCollapseAnimatorListener extends AnimatorListenerAdapter
{

    final SessionMainFragment fragment;

    @Override
    public void onAnimationEnd(Animator animator)
    {
        RelativeLayout.LayoutParams layoutParams;
        // Portrait: map below the controls; landscape: map right of the center
        if (fragment.getOrientation() == 1)
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Rule 3 is RelativeLayout.BELOW and 12 is ALIGN_PARENT_BOTTOM, so the map fills the
            // space from under the controls down to the bottom edge.
            layoutParams.addRule(3, R.id.fragment_session_main_controls);
            layoutParams.addRule(12);
        } else
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Rule 1 is RIGHT_OF and 11 is ALIGN_PARENT_RIGHT, so the map spans from the center
            // view to the right edge.
            layoutParams.addRule(1, R.id.center);
            layoutParams.addRule(11);
        }
        fragment.mapContainer.setLayoutParams(layoutParams);
        fragment.controlsView.setVisibility(View.VISIBLE);
        fragment.valuesView.setVisibility(View.VISIBLE);
        fragment.statusView.setVisibility(View.VISIBLE);
        fragment.expandedMapControls.setVisibility(View.GONE);
        // The collapsed map takes no clicks, and its map fragment is locked; the null check skips
        // only the lock when no map fragment exists.
        fragment.mapContainer.setClickable(false);
        if (fragment.getMapFragment() != null)
        {
            fragment.getMapFragment().setLocked(true);
        }
        // Fitting is switched off before refreshViews and updateMap, so both redraw without it.
        fragment.fitTraceEnabled = false;
        fragment.fitLocationEnabled = false;
        fragment.refreshViews();
        fragment.updateMap();
        ((DrawerSessionFragment)fragment.getParentFragment()).setMapLocked(true);
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(true));
        // Same 50 ms fade after a 400 ms delay as on expand; onMapCollapsed waits for its end.
        ViewPropertyAnimator.animate(fragment.mapCoverView).alpha(0.0F).setStartDelay(400L).setDuration(50L).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Runs about 450 ms after the layout change above: the 400 ms delay plus the 50 ms
                // fade.
                fragment.onMapCollapsed();
            }
        }).start();
    }

    MapCollapseAnimatorListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
