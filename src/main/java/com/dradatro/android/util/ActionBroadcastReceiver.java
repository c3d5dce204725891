/*
 * Turns explicit intents built by createIntent into Wear data layer traffic: onReceive picks a
 * branch by the intent's action and ignores any other action. The put-data branch needs the
 * caller's "path" and "data" extras and hands an urgent data item to the DataClient. The start and
 * stop branches put the button code into a CommunicationBeanWatchData, wrap that in a
 * CommunicationBean, parcel it with ParcelableUtil and pass it to sendToPhone, which sends it
 * later, once the connected nodes are known.
 */
package com.dradatro.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * Passes the watch screens' actions on to the phone: "actionPutData" puts the intent's
 * parcelable "data" as a data item at its "path" (the phone reads "/pref" as its update settings),
 * "actionStart" sends the start button with the chosen sport type as an "/action" message,
 * "actionStop" the stop button.
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_PUT_DATA = "actionPutData";
    public static final String ACTION_START = "actionStart";
    public static final String ACTION_STOP = "actionStop";

    private static final String PATH_ACTION = "/action";
    private static final int BUTTON_START = 1;
    private static final int BUTTON_STOP = 3;

    /**
     * Names this class as the target, so the broadcast needs no intent filter; callers add any
     * extras themselves.
     */
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUT_DATA.equals(action)) {
            String path = intent.getStringExtra("path");
            Parcelable data = intent.getParcelableExtra("data");
            // Without either extra nothing is sent and no error is raised.
            if (path != null && data != null) {
                PutDataRequest request = PutDataRequest.create(path);
                request.setData(ParcelableUtil.toBytes(data));
                // Urgent items are synced at once instead of waiting to be batched by the data
                // layer.
                request.setUrgent();
                Wearable.getDataClient(context).putDataItem(request);
            }
        } else if (ACTION_START.equals(action)) {
            CommunicationBeanWatchData watchData = new CommunicationBeanWatchData();
            watchData.setButtonClick(BUTTON_START);
            // Only the start message carries a sport type, read from the WatchState singleton.
            watchData.setSportId(WatchState.getInstance().getSportType(context));
            CommunicationBean bean = new CommunicationBean();
            bean.setWatchData(watchData);
            // The application context is passed because the send finishes in a callback after
            // onReceive has returned.
            sendToPhone(context.getApplicationContext(), PATH_ACTION, ParcelableUtil.toBytes(bean));
        } else if (ACTION_STOP.equals(action)) {
            CommunicationBeanWatchData watchData = new CommunicationBeanWatchData();
            watchData.setButtonClick(BUTTON_STOP);
            CommunicationBean bean = new CommunicationBean();
            bean.setWatchData(watchData);
            sendToPhone(context.getApplicationContext(), PATH_ACTION, ParcelableUtil.toBytes(bean));
        }
    }

    private static void sendToPhone(final Context context, final String path, final byte[] bytes) {
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                // Each connected node gets the same message; with no node connected the list is
                // empty and nothing is sent.
                for (Node node : nodes) {
                    Wearable.getMessageClient(context).sendMessage(node.getId(), path, bytes);
                }
            }
        });
    }
}
