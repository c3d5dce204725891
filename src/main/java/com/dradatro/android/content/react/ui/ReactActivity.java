package com.dradatro.android.content.react.ui;

import android.os.Bundle;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * A screen of React content opened from React itself: the start intent names the screen
 * ("screenName") and its arguments ("navigationArgs"), which become the launch properties of a
 * {@link ReactContentFragment}. Back goes to React first, which hands it back here when it does not
 * use it.
 */
public class ReactActivity extends BaseFragmentActivity implements DefaultHardwareBackBtnHandler
{
    private static final String TAG_CONTENT = "reactContent";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(null);
        if (savedInstanceState == null)
        {
            Bundle props = new Bundle();
            props.putString("screenName", getIntent().getStringExtra("screenName"));
            Bundle navigationArgs = getIntent().getBundleExtra("navigationArgs");
            if (navigationArgs != null)
            {
                props.putBundle("navigationArgs", navigationArgs);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.ViewIds.activity_base_fragment_content, ReactContentFragment.newInstance(props), TAG_CONTENT)
                    .commit();
        }
    }

    @Override
    public void onBackPressed()
    {
        ReactContentFragment content = (ReactContentFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (content == null || !content.handleBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed()
    {
        super.onBackPressed();
    }
}
