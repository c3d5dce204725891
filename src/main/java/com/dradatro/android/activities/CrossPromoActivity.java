/*
 * Shows the cross-promotion fragment, with an up button in the action bar that simply closes the
 * activity.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.fragments.DradatroCrossPromoFragment;

public class CrossPromoActivity extends DradatroEmptyFragmentActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        // Home is consumed here by returning true; every other item is left to super.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected final Fragment createFragment()
    {
        // A new fragment is returned on every call; no instance is kept.
        return DradatroCrossPromoFragment.newInstance();
    }
}
