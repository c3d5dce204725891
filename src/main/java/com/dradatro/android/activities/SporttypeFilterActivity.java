/*
 * Shows the sport type filter in a sliding panel and closes once that panel is hidden. onCreate
 * hands the intent extras to the panel's filter fragment and slides the panel in after the first
 * layout pass. The activity finishes from the panel's hidden callback, and back hides the panel
 * instead of finishing directly. The result is preset to RESULT_CANCELED, so closing without
 * another setResult reports a cancel.
 */
package com.dradatro.android.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.view.SlidingPanelLayout;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.SporttypeFilterLayout;
import com.dradatro.android.util.DeviceUtil;

import java.util.ArrayList;

public class SporttypeFilterActivity extends BaseFragmentActivity
{

    SporttypeFilterLayout sportTypeLayout;

    /**
     * The two lists are stored under "selectedSports" and "unselectedSports".
     */
    public static Bundle createArguments(ArrayList<Integer> selectedSpotsTypes, ArrayList<Integer> unSelectedSportsTypes)
    {
	    final Bundle args = new Bundle();
	    args.putIntegerArrayList("selectedSports", selectedSpotsTypes);
	    args.putIntegerArrayList("unselectedSports", unSelectedSportsTypes);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0,0);	//disable default activity transition animation

        setResult(Activity.RESULT_CANCELED);	//result code for no action

        inflateContent(R.layout.activity_sporttype_filter);

        sportTypeLayout = (SporttypeFilterLayout) findViewById(R.id.activity_sporttype_filter_slide_bottom_layout);
        sportTypeLayout.showFilterFragment(getSupportFragmentManager(), getIntent().getExtras());


        sportTypeLayout.setOnViewMoveListener(new SlidingPanelLayout.OnViewMoveListener()
        {
            @Override
            public void onPanelHidden()
            {
                finish();
            }
            @Override
            public void onPanelMoved(int move, float percentOpen)
            {

            }
        });

        // The panel is shown only after the first layout, so it is measured before it slides in.
        // The listener removes itself first, so this runs once.
        sportTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                sportTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sportTypeLayout.show();
                sportTypeLayout.requestLayout();
            }
        });

        boolean isLandscapeAllowed = getIntent().getBooleanExtra("extra_landscape_allowed", false) ;

        // Portrait is locked only on non-tablets when extra_landscape_allowed is absent or false.
        if(!DeviceUtil.isTablet(this) && !isLandscapeAllowed)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0,0);	//disable default activity transition animation
    }

    @Override
    public void onBackPressed()
    {
        // If the layout was never found, back finishes the activity directly.
        if(sportTypeLayout != null)
        {
            sportTypeLayout.hide();
        }
        else
        {
            finish();
        }
    }
}
