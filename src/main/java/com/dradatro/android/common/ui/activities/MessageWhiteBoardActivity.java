package com.dradatro.android.common.ui.activities;

import android.os.Bundle;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.WebPageFragment;

/**
 * Shows a message of the message white board that is a web page: the start intent's "url" (and
 * any other extras a {@link WebPageFragment} reads) in a web page fragment.
 */
public class MessageWhiteBoardActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(null);
        if (savedInstanceState == null)
        {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.ViewIds.activity_base_fragment_content, WebPageFragment.newInstance(args))
                    .commit();
        }
    }
}
