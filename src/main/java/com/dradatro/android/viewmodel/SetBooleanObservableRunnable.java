/*
 * Runnable that sets one BooleanObservable to the boolean captured at construction, so the change
 * can be queued onto another thread such as the UI thread.
 */
package com.dradatro.android.viewmodel;

import minezo.binding.observables.BooleanObservable;

class SetBooleanObservableRunnable implements Runnable
{
    final SocialSharingViewModel viewModel;
    final BooleanObservable observable;
    final boolean enabled;
    
    SetBooleanObservableRunnable(SocialSharingViewModel s, BooleanObservable b, boolean e)
    {
        super();
        viewModel = s;
        observable = b;
        enabled = e;
    }

    @Override
    public void run()
    {
        observable.set(enabled);        
    }
}
