/*
 * Disables the action bar home/up button and locks the navigation drawer when run.
 */
package com.dradatro.android.activities;

class NavigatorActivity$9
        implements Runnable
{
    final NavigatorActivity activity;

    NavigatorActivity$9(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.activity.getSupportActionBar().setHomeButtonEnabled(false);
        // Mode 1 is DrawerLayout's locked-closed mode, so the drawer stays shut and swipes cannot
        // open it.
        this.activity.getDrawerLayout().setDrawerLockMode(1);
    }
}
