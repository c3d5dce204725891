/*
 * Receives watch messages, data item changes and peer connect and disconnect events, and forwards
 * them to the WearControl singleton. A changed item under /pref is parsed into a SettingsBean and
 * applied with updateSettings. Items whose path contains /wear_devices are scanned for device
 * build info, stored as one comma-joined string in the general settings. Peer events act only
 * while DradatroService runs: a connect starts WearControl's client if the app is in the
 * foreground, and a disconnect asks WearControl to disconnect when no nodes remain.
 */
package com.dradatro.android.remoteControl.smartwatch.google;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.remoteControl.smartwatch.beans.SettingsBean;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ParcelableUtil;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This service forwards events from the Wear DataApi and other API's to WearControl.
 *
 */
public class WearService extends WearableListenerService {

    private static final String TAG = "WearService";

    /**
     * Called by WearControl with all stored items. Unlike the DataEventBuffer overload, it
     * proceeds even when nothing matches, so the stored value becomes the empty string that
     * TextUtils.join gives for an empty set.
     */
    public static void checkForWearDevices(DataItemBuffer dataItems) {
        List<DataItem> items = new ArrayList<>();
        for (DataItem dataItem : dataItems) {
            if (uriContainsWearDevices(dataItem.getUri())) {
                items.add(dataItem);
            }
        }
        checkForWearDevices(items);
    }

    /**
     * Reads each nested bundle's manufacturer and board. The device ids are joined and stored in
     * wearDevices, replacing the earlier value.
     */
    private static void checkForWearDevices(List<DataItem> items) {

        // A set, so the same device reported in several items or keys is stored once.
        Set<String> devices = new HashSet<>();
        for (DataItem dataItem : items) {
            DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();

            Bundle bundle = dataMap.toBundle();
            Set<String> keys = bundle.keySet();
            for (String k : keys) {
                // Each top-level key holding a nested Bundle counts as one device; keys with other
                // value types give null and are skipped.
                Bundle innerBundle = bundle.getBundle(k);
                if (innerBundle != null) {
                    String deviceId = innerBundle.getString("build.manufacturer");
                    // A manufacturer "M" and board "B" give the id "M B".
                    deviceId += ' ' + innerBundle.getString("build.board");
                    devices.add(deviceId);
                }
            }
        }

        // HashSet has no defined order, so the joined list may come out in a different order from
        // run to run.
        String joined = TextUtils.join(",", devices);
        String value = SettingsManager.getGeneralSettings().connectedWearDevices.get();
        SettingsManager.getGeneralSettings().connectedWearDevices.set(joined);

        if (TextUtils.isEmpty(value)) {
            TextUtils.isEmpty(joined);
        }
    }

    private static boolean uriContainsWearDevices(Uri uri) {
        // Uses contains, not startsWith, so /wear_devices may appear anywhere in the path.
        return uri != null && uri.getPath() != null && uri.getPath().contains("/wear_devices");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * This method is called when the watch sends a message to this device.
     * The service forwards this call to WearControl.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Log.d(TAG, "onMessageReceived: " + messageEvent.getPath());
        // connect() only starts the connection; the message is forwarded right away, without
        // waiting for onConnected.
        WearControl.getInstance(this).connect();
        WearControl.getInstance(this).onMessageReceived(messageEvent);
    }

    /**
     * This method is called when the watch (or any other remote device) sends data items to this device.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);

        Log.d(TAG, "onDataChanged: " + dataEventBuffer.getStatus().isSuccess());

        // Prefix match, so the first changed item whose path starts with /pref is used and any
        // later ones are ignored.
        DataItem dataItem = findUpdatedDataItem(dataEventBuffer, "/pref");
        if (dataItem != null) {
            byte[] data = dataItem.getData();
            SettingsBean settings = ParcelableUtil.fromBytes(data, SettingsBean.CREATOR);
            // updateSettings ignores a null bean, so an item that yields null changes nothing.
            WearControl.getInstance(this).updateSettings(settings);
        }

        checkForWearDevices(dataEventBuffer);

        // Releasing the buffer invalidates the items taken from it, so both scans must finish
        // before this line.
        dataEventBuffer.release();
    }


    /**
     * This method is called when a remote device connects to this device.
     */
    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        Log.d(TAG, "onPeerConnected: " + node.getDisplayName());

        // Watch connections matter only during a running DradatroService. The client connects
        // only when the app is in the foreground.
        if (!SessionUtils.isServiceRunning(this, DradatroService.class)) {
            Log.d(TAG, "onPeerConnected: DradatroService not running");
            return;
        }

        if (ApplicationStatus.getInstance().isAppRunningInForeground(this)) {
            WearControl.getInstance(this).connect();
        }
    }

    /**
     * This method is called when a remote device disconnects from this device.
     */
    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        Log.d(TAG, "onPeerDisconnected: " + node.getDisplayName());

        if (!SessionUtils.isServiceRunning(this, DradatroService.class)) {
            Log.d(TAG, "onPeerDisconnected: DradatroService not running");
            return;
        }
        WearControl wearControl = WearControl.getInstance(this);
        // tryDisconnect checks the remaining nodes asynchronously, so another watch still
        // connected keeps the client alive.
        wearControl.tryDisconnect();
    }

    /**
     * Only TYPE_CHANGED events count, so deleted items are ignored, and the stored device list is
     * touched only when at least one matching item changed.
     */
    public void checkForWearDevices(DataEventBuffer dataEventBuffer) {
        List<DataItem> items = new ArrayList<>();
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                if (uriContainsWearDevices(dataItem.getUri())) {
                    items.add(dataItem);
                }
            }
        }
        if (!items.isEmpty()) {
            checkForWearDevices(items);
        }
    }

    /**
     * Returns the first changed item whose path starts with the given prefix, or null when none
     * does.
     */
    private DataItem findUpdatedDataItem(DataEventBuffer dataEventBuffer, String path) {
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                if (dataItem.getUri() != null && dataItem.getUri().getPath() != null
                        && dataItem.getUri().getPath().startsWith(path)) {
                    return dataItem;
                }
            }
        }
        return null;
    }
}
