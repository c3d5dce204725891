package com.dsi.ant.plugins.utility.search;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;

import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.message.ChannelId;
import com.dsi.ant.message.EventCode;
import com.dsi.ant.message.LowPrioritySearchTimeout;
import com.dsi.ant.message.fromant.ChannelEventMessage;
import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;

/**
 * A task to repeatedly do short low priority searches to detect all
 * available devices. Found devices are put in the inclusion/exclusion list
 * before the next search is attempted.
 */
public class ScanSearchControllerTask extends AbstractSearchControllerTask {
    /**
     * Maps each device number to how often it was found in this scan. SparseIntArray keeps its
     * keys in ascending order, so rebuilds walk devices by rising device number.
     */
    private SparseIntArray mDeviceFoundCount;
    /**
     * The minimum found count a device needs to enter the list on a rebuild. It starts at 1.
     */
    private int mExclusionListCutoff;
    private boolean keepSearching;

    private ChannelId searchResult;

    private long targetEndTime_ms;

    /**
     * Constructs a new search controller that will perform a search according
     * to the given settings. It will find channels matching the
     * specified RF frequency, period, proximity threshold, device type, and
     * transmission type.
     * @param rfFreq the RF frequency for the search
     * @param period the period for the search
     * @param deviceType the ChannelId device type to search for
     * @param transmissionType the ChannelId transmission type to search for
     * @param proximityThreshold the proximity search threshold
     * @param resultReceiver a receiver to handle search results
     */
    public ScanSearchControllerTask(int rfFreq, int period, int deviceType, int transmissionType, int proximityThreshold, SearchResultReceiver resultReceiver) {
        // Device number 0 is the ANT wildcard, so any device of the given device type and
        // transmission type matches.
        super(rfFreq, period, proximityThreshold, new ChannelId(0, deviceType, transmissionType), resultReceiver);
    }

    public void setProximityThreshold(int proximityThreshold) {
        if (proximityThreshold > 10 || proximityThreshold < 0) {
            throw new IllegalArgumentException("Threshold value outside of range 0-10: " + proximityThreshold);
        }

        mProximityThreshold = proximityThreshold;
    }

    @Override
    public void onReceiveMessage(MessageFromAntType messageType, AntMessageParcel antMessage) throws RemoteException {
        try {
            switch (messageType) {
                case CHANNEL_EVENT:
                    ChannelEventMessage eventMessage = new ChannelEventMessage(antMessage);
                    EventCode code = eventMessage.getEventCode();
                    // Any search timeout means the search is over
                    if (code == EventCode.RX_SEARCH_TIMEOUT) {
                        // A search that times out ends the scan; the doWork loop stops after this
                        // search.
                        keepSearching = false;
                        disableMessageProcessing();
                        searchFinishedLatch.countDown();
                    }
                    break;
                case BROADCAST_DATA:
                case ACKNOWLEDGED_DATA:
                    if (!cancelled) {
                        // A data message means a device was found
                        searchResult = channel.requestChannelId().getChannelId();
                        disableMessageProcessing();
                        updateExclusionList(searchResult);
                        searchFinishedLatch.countDown();
                    }
                    break;
                default:
                    break;
            }
        } catch (AntCommandFailedException e) {
            Log.e("ScanSearchController", "ACFE handling message " + e.toString());
            // Give up immediately
            keepSearching = false;
            disableMessageProcessing();
            channel.release();
        }
    }

    /**
     * Set up a channel and repeatedly search for devices (up to 10 seconds
     * worth)
     */
    @Override
    public void doWork() throws RemoteException {
        mDeviceFoundCount = new SparseIntArray();
        mExclusionListCutoff = 1;
        // The whole scan is limited to 10 s, measured with elapsedRealtime.
        targetEndTime_ms = SystemClock.elapsedRealtime() + 10000;
        if (!initSearch()) {
            return;
        }

        keepSearching = true;
        try {
            while (keepSearching) {
                searchResult = null;
                // Need at least a second left to start another search
                long remainingTime = targetEndTime_ms - SystemClock.elapsedRealtime();
                // A new search needs at least 1000 ms left. For example, with 800 ms left the task
                // reports -4 and stops.
                if (remainingTime < 1000) {
                    reportFailure(-4);
                    break;
                }

                // Rounds the remaining time up to the next step, capped at ten seconds. For
                // example, 6000 ms gives 7.5 s, so the last search may run past the target.
                LowPrioritySearchTimeout timeout = getLowestSatisfyingTimeoutMaxTen(remainingTime);
                // Both handlers disable processing when a search ends, so it is re-enabled before
                // each open.
                enableMessageProcessing();
                // Open the searchChannel
                if (!setPerSearchParamsAndOpenSearch(timeout)) {
                    break;
                }

                try {
                    // Wait until the searches complete
                    searchFinishedLatch.await();

                    if (cancelled) {
                        break;
                    }

                    // Determine results and report them
                    if (searchResult == null) {
                        // Without a cancel, a null result means the search timed out, which
                        // already cleared keepSearching. So -4 marks the end of the scan.
                        reportFailure(-4);
                    } else {
                        // Each found device is reported on its own with code 9. The channel is
                        // then closed so the next iteration can reopen it with new settings.
                        reportResult(9, searchResult);
                        flushAndEnsureClosedChannel();
                    }
                } catch (InterruptedException e) {
                    disableMessageProcessing();
                    // Already handled by interrupt handler, just need to skip the cleanup
                    if (!cancelled) {
                        reportFailure(-22);
                        break;
                    }
                }
                if (cancelled) {
                    break;
                }
            }
        } finally {
            // Always reset the inclusion/exclusion list when done
            try {
                // Runs on every exit to clear this scan's exclusions. A failure here throws
                // RemoteException in place of any exception already in flight.
                channel.configureInclusionExclusionList(0, true);
            } catch (AntCommandFailedException e) {
                Log.e("ScanSearchControllerTask", "ACFE resetting inclusion/exclusion list"+e.toString());
                throw new RemoteException();
            }
        }
    }

    /**
     * Get the lowest search timeout setting that does not go over the
     * given timeout limit
     * @param minimumRemainingTime the minimum remaining time limit, in ms
     * @return the lowest value search timeout that doesn't go over
     */
    private LowPrioritySearchTimeout getLowestSatisfyingTimeoutMaxTen(long minimumRemainingTime) {
        if (minimumRemainingTime > 7500) {
            return LowPrioritySearchTimeout.TEN_SECONDS;
        } else if (minimumRemainingTime > 5000) {
            return LowPrioritySearchTimeout.SEVEN_AND_A_HALF_SECONDS;
        } else if (minimumRemainingTime > 2500) {
            return LowPrioritySearchTimeout.FIVE_SECONDS;
        } else {
            return LowPrioritySearchTimeout.TWO_AND_A_HALF_SECONDS;
        }
    }

    /**
     * The list has four slots. The first four distinct devices fill slots 0 to 3; later finds only
     * raise counts, apart from the rebuild branch.
     */
    private void updateExclusionList(ChannelId foundId) throws RemoteException, AntCommandFailedException {
        int deviceFoundCount;
        // -1 marks an unseen device, since stored counts are at least 1.
        deviceFoundCount = mDeviceFoundCount.get(foundId.getDeviceNumber(), -1);

        if (deviceFoundCount == -1) {
            // New device, add to the list

            // Record this found device in mDeviceFoundCount
            mDeviceFoundCount.put(foundId.getDeviceNumber(), 1);

            if (mDeviceFoundCount.size() <= 4) {
                // This device is going into the exclusion list of the next search
                channel.addIdToInclusionExclusionList(foundId, mDeviceFoundCount.size() - 1);

                channel.configureInclusionExclusionList(mDeviceFoundCount.size(), true);
            }

        } else if (mDeviceFoundCount.size() > 4 && deviceFoundCount+1 == mExclusionListCutoff + 1) {
            // Found a device again while more devices are known than the list holds: rebuild the list

            // Record the find and raise the cutoff
            mDeviceFoundCount.put(foundId.getDeviceNumber(), ++deviceFoundCount);
            // The cutoff stays raised only if at least four devices reach it; otherwise it is
            // lowered back below.
            mExclusionListCutoff++;

            // Loop counter for number of entries in the list
            int pl = 0;

            int i;
            // Loop through all devices we've found (up to all the slots)
            for (i = 0; i<mDeviceFoundCount.size() && pl < 4; i++)
            {
                // Entry found at least mExclusionListCutoff times
                if (mDeviceFoundCount.valueAt(i)>=mExclusionListCutoff) {
                    // Only device numbers are stored, so each ID is rebuilt from the template's
                    // device type and transmission type.
                    channel.addIdToInclusionExclusionList(new ChannelId(mDeviceFoundCount.keyAt(i), mChanId.getDeviceType(), mChanId.getTransmissionType()), pl);
                    pl++;
                }
            }

            if (pl >= 4) {
                // The list is full
                return;
            }

            /*
             * Otherwise, fill the remaining slots with devices found
             * exactly one time less
             */
            mExclusionListCutoff--;

            // Loop through all devices we've found (up to all the slots)
            for (i = 0; i<mDeviceFoundCount.size() && pl < 4; i++)
            {
                // Entry found exactly mExclusionListCutoff times
                if (mDeviceFoundCount.valueAt(i)==mExclusionListCutoff) {
                    channel.addIdToInclusionExclusionList(new ChannelId(mDeviceFoundCount.keyAt(i), mChanId.getDeviceType(), mChanId.getTransmissionType()), pl);
                    pl++;
                }
            }

        } else {
            // Already found device, update mDeviceFoundCount to record
            mDeviceFoundCount.put(foundId.getDeviceNumber(), ++deviceFoundCount);
        }
    }

    @Override
    public String getTaskName() {
        return "Scan Search Controller";
    }

}
