/*
 * Calls NavigatorActivity.access$3400 with the activity, then the static access$6100, always in
 * that order.
 */
package com.dradatro.android.activities;

class NavigatorActivity$8
        implements Runnable
{
    final NavigatorActivity activity;

    NavigatorActivity$8(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        NavigatorActivity.access$3400(this.activity);
        NavigatorActivity.access$6100();
    }
}
