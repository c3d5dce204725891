/*
 * Shows the list of interval workouts. Its menu opens the detail screen to add a workout or the
 * zone border settings, and home closes the screen.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.fragments.bolt.IntervalListFragment;
import com.dradatro.android.mountainbike.pro.R;

public class IntervalActivity extends DradatroFragmentActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showFragment(IntervalListFragment.newInstance(false), savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.menu_intervals, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Defaults to true (handled); only the settings item and unknown items take super's result
        // instead.
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_intervals_add_interval_workout)
        {
            // No extras are passed, so the detail screen opens for a new workout.
            Intent intent = new Intent(this, IntervalDetailActivity.class);
            startActivity(intent);
        }
        else if (itemId == R.id.menu_intervals_edit_settings)
        {
            Intent intent = new Intent(this, SettingsIntervalZoneBorders.class);
            startActivity(intent);
            // The settings item both starts the settings screen and returns super's result, unlike
            // the add item, which returns true.
            result = super.onOptionsItemSelected(item);
        }
        else if (itemId == android.R.id.home)
        {
            // Home finishes and reports true without consulting super.
            finish();
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
