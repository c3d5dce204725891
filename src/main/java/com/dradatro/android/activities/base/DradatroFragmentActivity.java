/*
 * Base activity for drawer screens. onCreate locks phones to portrait, and a ServiceHelper is
 * bound in onStart and unbound in onStop, so the binding lasts only while the screen is visible.
 * showFragment and setupContentView hand the screen content to the drawer superclass. Subclasses
 * set their content first, then call setupCustomActionBar, and override onActionBarUpClicked to
 * react to the bar's up button.
 */
package com.dradatro.android.activities.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.util.DradatroUtils;

public abstract class DradatroFragmentActivity
    extends DradatroDrawerActivity
{

    /**
     * Created once in the constructor and reused across every start/stop cycle, so
     * getServiceHelper always returns the same object.
     */
    private ServiceHelper serviceHelper;

    public DradatroFragmentActivity()
    {
        serviceHelper = new ServiceHelper();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // phones are locked to portrait
        if(!DradatroUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with the unbind in onStop; subclasses overriding these callbacks must call super
        // to keep the pair balanced.
        serviceHelper.bind(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        serviceHelper.unbind(this);
    }

    /** Shows the fragment as this drawer screen's content. */
    protected void showFragment(Fragment fragment, Bundle savedInstanceState)
    {
        setupDrawerWithFragment(fragment, savedInstanceState);
    }

    /** Shows the layout as this drawer screen's content. */
    protected void setupContentView(int layoutResId, Bundle savedInstanceState)
    {
        setupDrawer(layoutResId, savedInstanceState);
    }

    protected final ServiceHelper getServiceHelper()
    {
        return serviceHelper;
    }

    /**
     * Relies on findViewById, so it must run after the content view is set. If the layout has no
     * custom_actionbar it returns early and nothing changes. A null title leaves the title and
     * logo views as the layout declares them.
     */
    protected final void setupCustomActionBar(String title)
    {
        View actionBar;
        View upButton;
        TextView titleView;
        ImageView logoView;
        actionBar = findViewById(R.id.custom_actionbar);
        if(actionBar == null)
            return;
        upButton = findViewById(R.id.custom_actionbar_up);
        titleView = (TextView)findViewById(R.id.custom_actionbar_title);
        logoView = (ImageView)findViewById(R.id.custom_actionbar_logo);
        if(title != null)
        {
            titleView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            titleView.setText(title);
        }
        upButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                onActionBarUpClicked();
            }

        });
        actionBar.setVisibility(View.VISIBLE);
    }

    // called when the up button of the custom action bar is clicked
    protected void onActionBarUpClicked()
    {
    }

}
