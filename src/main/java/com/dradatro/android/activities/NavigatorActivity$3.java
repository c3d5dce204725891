/*
 * Shows the activity's exit menu item again, as the counterpart of NavigatorActivity$2; a null
 * exitMenuItem makes the run do nothing.
 */
package com.dradatro.android.activities;

class NavigatorActivity$3
        implements Runnable
{
    final NavigatorActivity activity;

    NavigatorActivity$3(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (this.activity.exitMenuItem != null)
            this.activity.exitMenuItem.setVisible(true);
    }
}
