package com.zendelia.sdk;

import android.util.Log;

import com.zendelia.sdk.view.category.ActionTracker;

/**
 * The ActionTracker Implementation. Describes the actions which will be executed according to the event.
 */
class ActionTrackerImpl implements ActionTracker {

    private final YocAdManager owner;

    /**
     * Instantiates a new action tracker impl.
     * 
     * @param owner
     *            the YocAdManager instance.
     */
    ActionTrackerImpl(YocAdManager owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zendelia.sdk.view.category.ActionTracker#onAdLoadingStarted()
     */
    @Override
    public void onAdLoadingStarted() {
        // EMPTY
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zendelia.sdk.view.category.ActionTracker#onAdLoadingFinished()
     */
    @Override
    public void onAdLoadingFinished(String htmlContent) {
        // EMPTY
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zendelia.sdk.view.category.ActionTracker#onAdLoadingFailed(java.lang.String)
     */
    @Override
    public void onAdLoadingFailed(String errorMessage) {
        String logMsg = "Failed to load ad, waiting to start next try in 2 seconds.";
        if (errorMessage != null) {
            logMsg = logMsg + " Error message: " + errorMessage;
        }
        Log.e("YMNSDK", logMsg);

        this.owner._requestSent = false;
        // Cancel outgoing calls.
        this.owner._handler.removeCallbacks(this.owner._lastRequestTask);

        // Decrease number of remaining tries and start new one (if possible).
        this.owner._remainingTries--;
        if (this.owner._remainingTries <= 0) {
            Log.e("YMNSDK", "Maximum number of request tries exceeded, aborting.");
        } else {
            this.owner._lastRequestTask = new ServerRequestTask(this.owner);
            this.owner._handler.postDelayed(this.owner._lastRequestTask, 2000);
        }

        if (this.owner.actionTrackerDelegate != null) {
            this.owner.actionTrackerDelegate.onAdLoadingFailed(errorMessage);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zendelia.sdk.view.category.ActionTracker#onAdRequestStarted()
     */
    @Override
    public void onAdRequestStarted() {
        if (this.owner.actionTrackerDelegate != null) {
            this.owner.actionTrackerDelegate.onAdRequestStarted();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zendelia.sdk.view.category.ActionTracker#onAdResponseReceived(java.lang.String)
     */
    @Override
    public void onAdResponseReceived(String htmlContent) {
        // get setup the webview if necessary parameters are present
        if (htmlContent != null) {
            try {
                this.owner.setupWebView(htmlContent);
                if (this.owner.actionTrackerDelegate != null) {
                    this.owner.actionTrackerDelegate.onAdResponseReceived(htmlContent);
                }
            } catch (Exception ex) {
                this.onAdLoadingFailed(ex.getMessage());
            }
        } else {
            this.onAdLoadingFailed("One of the following parameters is null: rotationId/width/height/adhtml");
        }
    }
}
