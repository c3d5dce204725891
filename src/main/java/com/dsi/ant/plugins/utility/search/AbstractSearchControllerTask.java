package com.dsi.ant.plugins.utility.search;

import android.os.RemoteException;
import android.util.Log;

import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.message.ChannelId;
import com.dsi.ant.message.ChannelType;
import com.dsi.ant.message.LowPrioritySearchTimeout;
import com.dsi.ant.plugins.utility.executor.AntChannelTask;

import java.util.concurrent.CountDownLatch;

/**
 * Common functionality for single and scan search-controlling tasks
 */
public abstract class AbstractSearchControllerTask extends AntChannelTask {
    /**
     * Callback through which results will be received
     */
    public static interface SearchResultReceiver {
        /**
         * Method called to report the result of a search.
         * @param resultCode The result code of the search
         * @param foundDevice The ChannelId corresponding to the device
         *                    found by the search, or null if no device
         *                    was found.
         */
        public void onSearchResult(int resultCode, ChannelId foundDevice);
    }

    /*
     * Settings for the search
     */
    protected int mRfFreq;
    protected int mPeriod;
    protected int mProximityThreshold;
    protected ChannelId mChanId;

    protected boolean cancelled = false;

    private SearchResultReceiver resultReceiver;
    private final Object sendResultLock = new Object();

    /**
     * Starts at zero so awaiting or counting down before any search has opened never blocks; each
     * search swaps in a fresh latch of one.
     */
    protected CountDownLatch searchFinishedLatch = new CountDownLatch(0);

    /**
     * Constructs a new search controller that will perform a search according
     * to the given settings. It will find a channel matching the
     * specified RF frequency, period, proximity threshold and ChannelId.
     * @param rfFreq the RF frequency for the search
     * @param period the period for the search
     * @param proximityThreshold the proximity search threshold
     * @param chanId the ChannelId template to search for
     * @param resultReceiver a receiver to handle search results
     */
    public AbstractSearchControllerTask(int rfFreq, int period, int proximityThreshold, ChannelId chanId, SearchResultReceiver resultReceiver) {
        mPeriod = period;
        mRfFreq = rfFreq;
        mProximityThreshold = proximityThreshold;
        if (chanId == null) {
            throw new NullPointerException("ChannelId is null");
        }
        mChanId = chanId;
        if (resultReceiver == null) {
            throw new NullPointerException("ResultReceiver is null");
        }
        this.resultReceiver = resultReceiver;
    }

    /*
     * Mark the controller task as cancelled, and search should be terminated
     */
    @Override
    public boolean handleInterruptRequest(int flags) {
        // Order matters: cancelled is set before the latch is released, so a thread woken from
        // await sees the cancel and skips reporting. Returning true accepts the interrupt.
        cancelled = true;
        disableMessageProcessing();
        // Make sure we aren't blocked on waiting for the search
        searchFinishedLatch.countDown();

        return true;
    }

    /**
     * Report failure (no results) of the search, as long as this task hasn't
     * been shut down
     */
    protected void reportFailure(int failureCode) {
        reportResult(failureCode, null);
    }

    /**
     * Report the result of the search, as long as this task hasn't been shut
     * down yet
     */
    protected void reportResult(int resultCode, ChannelId deviceId) {
        // cancelled is checked under sendResultLock, so results reach the receiver one at a time
        // and none is passed on once the check sees a cancel.
        synchronized (sendResultLock) {
            if (!cancelled) {
                resultReceiver.onSearchResult(resultCode, deviceId);
            }
        }
    }

    /**
     * Prepares to do a search
     * @return true if initialization was successful, or false if initialization
     *         was interrupted
     * @throws RemoteException if communication with the AntService fails
     */
    protected boolean initSearch() throws RemoteException {
        // Clears any cancel left from an earlier run of this task.
        cancelled = false;
        try {
            // Aggressively reset the channel so that it can be configured
            flushAndEnsureUnassignedChannel();
        } catch (InterruptedException e) {
            // Already handled by interrupt handler, just need to not continue
            // with initialization
            if (!cancelled) {
                // Interrupted without a cancel request: report -22 and stop. After a cancel
                // nothing is reported, and the check below returns false.
                reportFailure(-22);
                return false;
            }
        }

        if (cancelled) {
            return false;
        }
        try {
            // Do all initial configuration
            channel.assign(ChannelType.BIDIRECTIONAL_SLAVE);

            channel.setRfFrequency(mRfFreq);
            channel.setPeriod(mPeriod);

            // A list size of 0 leaves no device ids excluded when the search starts.
            channel.configureInclusionExclusionList(0, true);
        } catch (AntCommandFailedException e) {
            Log.e("AbstractSearchController", "ACFE initializing channel: "+e.toString());
            // Callers see command failures only as RemoteException; the detail goes to the log.
            throw new RemoteException();
        }

        // If we were cancelled already no point continuing
        return !cancelled;
    }

    /**
     * Assigns the channel parameters for a particular search, and open the
     * search channel to begin searching
     * @param timeout the search timeout to use
     * @return true if the channel was opened, or false if initialization was
     *         interrupted
     * @throws RemoteException if communication with the AntService fails
     */
    protected boolean setPerSearchParamsAndOpenSearch(LowPrioritySearchTimeout timeout) throws RemoteException {
        if (cancelled) {
            return false;
        }
        try {
            channel.setChannelId(mChanId);
            channel.setProximityThreshold(mProximityThreshold);
            channel.setSearchTimeout(timeout);

            // The new latch must exist before open(). A search can end as soon as the channel
            // opens, and a countDown on the old, spent latch would be lost, leaving await blocked.
            searchFinishedLatch = new CountDownLatch(1);
            channel.open();
        } catch (AntCommandFailedException e) {
            Log.e("AbstractSearchController", "ACFE opening channel "+e.toString());
            throw new RemoteException();
        }

        // If we were cancelled already no point continuing
        return !cancelled;
    }

}
