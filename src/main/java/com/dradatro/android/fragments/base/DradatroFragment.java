/*
 * Gives fragments a hook that runs when a session ends, plus an optional ad container.
 * registerEvents subscribes the fragment to SessionCompletedEvent, so onSessionCompleted and then
 * the subclass's resetView run when a session ends. onDestroyView removes that subscription. Ads
 * take two steps in order: initAd finds the ad_space view and creates the ad manager unless the
 * no-ads feature is available, and then startAdLoading asks that manager to load. Both ad steps
 * catch every Throwable and only log it, so a failed ad setup never breaks the host view.
 */
package com.dradatro.android.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.ads.manager.AdManager;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAdManager;

public class DradatroFragment extends SherlockFragment {

    private View adSpace;
    private AdManager adManager;

    protected boolean adsDisabled;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    /**
     * Nothing here calls this, and onDestroyView always unregisters, so a subclass that wants the
     * event must register again each time its view is recreated. The EventManager finds
     * onSessionCompleted through the method name from EventMethod.SESSION_COMPLETED.
     */
    protected void registerEvents () {
        EventManager.getInstance ().registerObserver (this,  EventMethod.SESSION_COMPLETED.getMethodName(), SessionCompletedEvent.class, EventManager.EventMethodCallType.SUPERCLASS);
    }

    protected void unregisterEvents () {
        EventManager.getInstance ().unregisterObserver (this,  SessionCompletedEvent.class);
    }

    protected void resetView () {
        // Hook for subclasses to reset their view after a completed session.
    }

    /**
     * Reached through the EventManager subscription. resetView is empty here, so this has no
     * effect unless a subclass overrides it.
     */
    protected void onSessionCompleted (SessionCompletedEvent event) {
        Log.debug ("dradatro", "reset view fragment");
        resetView ();
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView ();
        unregisterEvents ();
        // adManager is set only in initAd's showing branch. It stays null when ads were hidden,
        // when the ad space was missing or when initAd never ran.
        if (adManager != null)
            adManager.destroyAds ();
    }

    protected final void initAd (View parent) {
        try {
            Log.debug ( "ViewSwitchFragment", "initAd" );
            this.adSpace = parent.findViewById (R.id.ad_space);
                if (this.adSpace == null) {
                    Log.debug ( "ViewSwitchFragment", "No Ad Space found" );
                } else if (parent == null) {
                    Log.debug ( "ViewSwitchFragment", "Parent is null" );
                }  else if (((DradatroConfiguration) ApplicationStatus.getInstance ().getProjectConfiguration ()).isNoAdsFeatureAvailable ()) {
                    Log.debug ( "ViewSwitchFragment", "Hiding AD Container, because no-ads-feature" );
                    adSpace.setVisibility (View.GONE);
                } else {
                    Log.debug ( "ViewSwitchFragment", "Showing AD Container" );
                    adSpace.setVisibility (View.VISIBLE);
                    // The cast requires ad_space to be a ViewGroup; any other view type throws
                    // ClassCastException, which the catch below logs.
                    adManager = new DradatroAdManager ((ViewGroup) this.adSpace, getActivity ());
                }
            } catch (Throwable t) {
                Log.d ("dradatro", "initAd", t);
            }
    }


    protected final void startAdLoading (View parent) {
        try {
            if (parent != null) {
                if (adSpace != null) {
                    // The no-ads check runs again here, so the container is hidden even if the
                    // feature became available after initAd. Only when the feature is absent does
                    // the manager from initAd load ads.
                    if (((DradatroConfiguration) ApplicationStatus.getInstance ().getProjectConfiguration ()).isNoAdsFeatureAvailable ()) {
                        adSpace.setVisibility (View.GONE);
                    } else {
                        Log.debug ( "ViewSwitchFragment", "startAdLoading" );
                        adManager.loadAds ();
                    }
                }
            }
        } catch (Throwable t) {
            Log.d ("dradatro", "startAdLoading", t);
        }
    }
}
