/*
 * Camera listener that tracks a too-big state with a gap around zoom 10. Below 10, the select
 * button is disabled and hidden, and the frame and message turn red. Above 10, they turn white
 * again and the button comes back. onMapAreaChanged is skipped while the state is too big.
 */
package com.dradatro.android.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.dradatro.android.mountainbike.pro.R;
import android.view.View;
import android.graphics.Color;

class SelectAreaCameraChangeListener
    implements GoogleMap.OnCameraChangeListener
{

    final SessionMainFragment fragment;
    boolean areaTooBig;

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        // Entering the too-big state hides the select button (INVISIBLE, keeping its space).
        if (!areaTooBig && cameraPosition.zoom < 10.0F)
        {
            areaTooBig = true;
            fragment.selectAreaButton.setEnabled(false);
            fragment.selectAreaButton.setVisibility(View.INVISIBLE);
            fragment.areaFrame.setFrameBorderColor(Color.RED);
            fragment.areaMessage.setText(fragment.getString(R.string.map_area_too_big));
            fragment.areaMessage.setBackgroundColor(Color.RED);
        } else
        {
            // A zoom of exactly 10.0 triggers neither change, so the current state holds; for
            // example, moving from 9.5 to 10.0 stays too big.
            if (areaTooBig && cameraPosition.zoom > 10.0F)
            {
                areaTooBig = false;
                fragment.selectAreaButton.setEnabled(true);
                fragment.areaFrame.setFrameBorderColor(Color.WHITE);
                fragment.areaMessage.setBackgroundColor(Color.WHITE);
                fragment.selectAreaButton.setVisibility(View.VISIBLE);
            } else
            if (areaTooBig)
            {
                return;
            }
            // This is reached in the normal state and on the change that leaves the too-big state;
            // while still too big, the return above skips it.
            fragment.onMapAreaChanged();
        }
    }

    SelectAreaCameraChangeListener(SessionMainFragment fragment)
    {
        this.fragment = fragment;
        areaTooBig = false;
    }
}
