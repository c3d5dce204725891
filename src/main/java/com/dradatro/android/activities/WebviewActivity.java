/*
 * Builds a screen that hosts one web page fragment and an up button that closes it. onCreate
 * passes the start extras to both the action bar title and the fragment. When the intent has no
 * extras, an empty Bundle is used instead. The fragment is added only on a fresh start, so a
 * recreated screen keeps the fragment the FragmentManager restored.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.WebPageFragment;

/**
 * Shows a web page inside the app: the start intent's extras ("url", "title", "loadingDesc",
 * "showLoadingAnimation") go to a {@link WebPageFragment}; the title also heads the screen.
 */
public class WebviewActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(null);

        // An empty Bundle stands in for missing extras, so the title lookup and newInstance never
        // receive null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; then neither the up
        // button nor the title is set.
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = extras.getString("title");
            if (title != null)
            {
                actionBar.setTitle(title);
            }
        }
        // After recreation the FragmentManager has already restored the fragment; replacing it
        // again would put a fresh fragment in its place and drop the restored one's state.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.ViewIds.activity_base_fragment_content, WebPageFragment.newInstance(extras))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow closes this screen rather than navigating to a parent, and returning true
        // consumes the event.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
