package com.dsi.ant.plugins.utility.search;

import android.os.RemoteException;
import android.util.Log;

import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.message.ChannelId;
import com.dsi.ant.message.EventCode;
import com.dsi.ant.message.LowPrioritySearchTimeout;
import com.dsi.ant.message.fromant.ChannelEventMessage;
import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;

/**
 * A task to find a single device in a single search
 */
public class SingleSearchControllerTask extends AbstractSearchControllerTask {

    private ChannelId searchResult;

    /**
     * Constructs a new search controller that will perform a search according
     * to the given settings. It will find the channel matching the specified
     * device number, RF frequency, period, proximity threshold, device type,
     * and transmission type.
     * @param deviceNumber the Channel ID device number to search for
     * @param rfFreq the RF frequency for the search
     * @param period the period for the search
     * @param deviceType the ChannelId device type to search for
     * @param transmissionType the ChannelId transmission type to search for
     * @param proximityThreshold the proximity search threshold
     * @param resultReceiver a receiver to handle search results
     */
    public SingleSearchControllerTask(int deviceNumber, int rfFreq, int period, int deviceType, int transmissionType, int proximityThreshold, SearchResultReceiver resultReceiver) {
        // The template carries a specific device number, so only that device matches.
        super(rfFreq, period, proximityThreshold, new ChannelId(deviceNumber, deviceType, transmissionType), resultReceiver);
    }

    @Override
    public void onReceiveMessage(MessageFromAntType messageType, AntMessageParcel antMessage) throws RemoteException {
        try {
            switch (messageType) {
            case CHANNEL_EVENT:
                ChannelEventMessage message = new ChannelEventMessage(antMessage);
                EventCode code = message.getEventCode();
                // Any search timeout means the search is over
                if (code == EventCode.RX_SEARCH_TIMEOUT) {
                    disableMessageProcessing();
                    // A timeout leaves searchResult null, which doWork reports as -4.
                    searchFinishedLatch.countDown();
                }
                break;
            case BROADCAST_DATA:
            case ACKNOWLEDGED_DATA:
                if (!cancelled) {
                    // A data message means the device was found
                    searchResult = channel.requestChannelId().getChannelId();
                    disableMessageProcessing();
                    searchFinishedLatch.countDown();
                }
                break;
            default:
                break;
            }
        } catch (AntCommandFailedException e) {
            Log.e("ScanSearchController", "ACFE handling message: " + e.toString());
            // Give up immediately
            disableMessageProcessing();
            channel.release();
        }
    }

    /**
     * Attempts to find the designated ANT channel.
     */
    @Override
    public void doWork() throws RemoteException {
        // Cleared so that a result from an earlier run is never reported.
        searchResult = null;
        if (!initSearch()) {
            return;
        }

        // Enabled before open so that the first messages of the search are handled.
        enableMessageProcessing();
        // Open the searchChannel
        if (!setPerSearchParamsAndOpenSearch(LowPrioritySearchTimeout.TEN_SECONDS)) {
            return;
        }

        try {
            // Wait until the search completes
            searchFinishedLatch.await();

            if (cancelled) {
                return;
            }
            // Determine results and report them
            if (searchResult == null) {
                reportFailure(-4);
            } else {
                // Code 10 reports a single-search match; the scan task uses 9 for each device.
                reportResult(10, searchResult);
            }
        } catch (InterruptedException e) {
            // Stops message handling for the interrupted search. -22 is reported only when no
            // cancel caused the interrupt.
            disableMessageProcessing();
            // Already handled by interrupt handler, just need to skip the cleanup
            if (!cancelled) {
                reportFailure(-22);
                return;
            }
        }
    }

    @Override
    public String getTaskName() {
        return "Single Search Controller";
    }
}
