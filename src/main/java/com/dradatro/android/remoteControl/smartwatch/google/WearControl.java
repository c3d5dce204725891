/*
 * Bridges the phone's session updates to a paired Wear watch through a GoogleApiClient with the
 * Wearable API. Session beans, images and GPS batches are converted to bytes and sent as messages
 * on /run and /gps to one target node, which is chosen lazily from the connected nodes unless
 * startSession or startPhoneApp supplies a node id. User settings go out as a data item on /user.
 * Messages on /action, forwarded by WearService, reach onDataReceived, and SettingsBean updates
 * from the watch change the update interval and the GPS batch size. One instance per process holds
 * the application context; publishImage, sendDataInternal and putData drop their data while the
 * client is not connected.
 */
package com.dradatro.android.remoteControl.smartwatch.google;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.dradatro.android.activities.IntentStarterActivity;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.BeanHelper;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.BaseAppcessoryImplementation;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchData;
import com.dradatro.android.remoteControl.smartwatch.beans.SettingsBean;
import com.dradatro.android.remoteControl.smartwatch.beans.wear.GpsBean;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ParcelableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote control implementation for communicating with android wear devices.
 * <p>
 * Image data is sent via MessageApi.
 */
public class WearControl extends BaseAppcessoryImplementation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "WearControl";
    /**
     * While targetNode equals NODE, no peer has been chosen and checkNodeAndSendData queries the
     * connected nodes before sending.
     */
    private static final String NODE = "/node";
    private static WearControl instance;
    private final GoogleApiClient googleApiClient;
    /**
     * Last bean given to sendData; reused by publishImage, by the screen-state check in
     * publishData and by the resend in updateSettings.
     */
    private CommunicationBean currentBean;
    private SettingsBean settings = new SettingsBean();
    /**
     * Volatile so that a node id written inside a result callback or by startSession is seen by
     * later sends.
     */
    private volatile String targetNode = NODE;
    /**
     * Locations not yet sent to the watch; emptied after each batch leaves in publishGpsTrace.
     */
    private List<Location> locationCache = new ArrayList<>();

    private WearControl(Context context) {
        super(context);
        // Building the client does not connect it; connect() starts the connection and the
        // callbacks land on this object.
        googleApiClient = new GoogleApiClient.Builder(this.context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public static WearControl getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to whatever
            // context the first caller passed.
            instance = new WearControl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Connect GoogleApiClient and prepare app for communication.
     */
    public void connect() {
        if (googleApiClient.isConnected()) {
            return;
        }
        googleApiClient.connect();
    }

    /**
     * Callbacks for GoogleApiClient.
     */

    @Override
    public void onConnected(Bundle bundle) {
        // Pushes user settings and reads the stored device data items first, then checks nodes;
        // onConnectionEstablished runs only when at least one node is connected.
        Log.d(TAG, "onConnected");

        // sync user data to node
        onUserSettingsChanged(UserSettings2.getInstance());

        loadConnectedDevices();

        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        if (nodes.getNodes() == null || nodes.getNodes().isEmpty()) {
                            Log.e(TAG, "no nodes are connected! stopping service!");
                            return;
                        }

                        Log.i(TAG, "nodes are available! service is alive!");
                        RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
                        onConnectionEstablished(remoteControlManager);
                    }
                });
    }

    private void loadConnectedDevices() {
        Wearable.DataApi.getDataItems(googleApiClient).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(@NonNull DataItemBuffer dataItems) {
                if (dataItems.getStatus().isSuccess()) {
                    WearService.checkForWearDevices(dataItems);
                    dataItems.release();
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult.toString());
    }

    /**
     * Called when the watch sends an action message to this device.
     * Forward this event to the registered delegate.
     */
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.i(TAG, "onMessageReceived: " + messageEvent.getPath());

        // Registers with RemoteControlManager on demand, so a message that arrives before any
        // delegate was set still reaches the manager.
        if (delegate == null) {
            delegate = RemoteControlManager.getInstance();
            delegate.addControl(getType(), this);
        }

        String path = messageEvent.getPath();
        // Only the /action path is handled; any other path is logged and dropped.
        if (isDradatroPath(path)) {
            this.onDataReceived(messageEvent.getSourceNodeId(), messageEvent.getData());
        } else {
            Log.w(TAG, "did not recognize path!: " + path);
        }
    }

    private boolean isDradatroPath(String path) {
        return "/action".equals(path);
    }

    /**
     * Sends the current data bean with the given image attached to the watch.
     */
    @Override
    public void publishImage(byte[] data) {

        if (!googleApiClient.isConnected()) {
            return;
        }

        // attach the image only for this message, so the regular data sends do not carry it
        currentBean.setImage(data);
        byte[] bytes = ParcelableUtil.toBytes(currentBean);
        currentBean.setImage(null);
        checkNodeAndSendData("/run", bytes);
    }

    @Override
    public void publishGpsTrace(Location location) {
        // A batch leaves when the cache reaches gpsTraceBatchSize or when the session has exactly
        // one route point. With a batch size of 10, nine locations wait and the tenth sends all
        // ten; a batch size of 1 or less sends every location alone.
        locationCache.add(location);

        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();
        boolean checkpoint = currentSessionModel.routePoints.size() == 1; // make sure we do not lose the start

        if (locationCache.size() >= settings.gpsTraceBatchSize || checkpoint) {
            GpsBean bean = GpsBean.create(currentSessionModel.sessionIndex.get(), locationCache);
            // Safe to clear here because create copied the coordinates into new arrays.
            locationCache.clear();
            byte[] data = ParcelableUtil.toBytes(bean);
            checkNodeAndSendData("/gps", data);
        }
    }

    /**
     * Disconnects the GoogleApiClient.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, "wearControl::onDestroy");
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void setReminder(long timeForRemindInMinutes) {
    }

    @Override
    protected AppcessoryInterface.AppcessoryType getType() {
        return AppcessoryInterface.AppcessoryType.WEAR;
    }

    /**
     * Serialize session data for watch and send to connected peer.
     */
    @Override
    protected void sendData(CommunicationBean bean) {
        currentBean = bean; // object for sendDataInternal()
        // Keeps the bean even while disconnected, so updateSettings can resend it later.
        sendDataInternal(bean);
    }

    private void sendDataInternal(CommunicationBean bean) {
        if (bean == null) {
            return;
        }

        if (!googleApiClient.isConnected()) {
            return;
        }

        byte[] data = CommunicationBean.toParcelableBytes(bean);
        checkNodeAndSendData("/run", data);
    }

    /**
     * Synchronized only while deciding; the node lookup finishes later in a callback outside the
     * lock. targetNode is tested again inside the callback because startSession or an earlier
     * callback may have set it meanwhile. An empty node list drops the data; if no node is nearby,
     * the send still goes ahead with targetNode unchanged and the next call queries again.
     */
    private synchronized void checkNodeAndSendData(final String tag, final byte[] data) {
        // resolve the target node lazily if none is known yet
        if (NODE.equals(targetNode)) {
            Wearable.NodeApi.getConnectedNodes(googleApiClient)
                    .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(@NonNull NodeApi.GetConnectedNodesResult nodes) {
                            if (NODE.equals(targetNode)) {
                                List<Node> nodeList = nodes.getNodes();
                                if (nodeList == null || nodeList.isEmpty()) {
                                    return;
                                }

                                for (Node node : nodeList) {
                                    // The first nearby node wins; nodes that are not nearby are
                                    // never chosen.
                                    if (node.isNearby()) {
                                        targetNode = node.getId();
                                        break;
                                    }
                                }
                            }
                            sendWearMessage(tag, data);
                        }
                    });
        } else {
            sendWearMessage(tag, data);
        }
    }

    private void sendWearMessage(String tag, byte[] data) {
        // Fire-and-forget: a failed send is only logged and never retried.
        Wearable.MessageApi.sendMessage(googleApiClient, targetNode, tag, data)
                .setResultCallback(
                        new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                if (!sendMessageResult.getStatus().isSuccess()) {
                                    Log.w(TAG, "SendMessageResult was not successful");
                                }
                            }
                        }
                );
    }

    /**
     * Unlike a message, a data item is stored by the Data layer and synced to peers, so the watch
     * can read it after it connects.
     */
    private synchronized void putData(String tag, byte[] bytes) {
        if (!googleApiClient.isConnected()) {
            return;
        }

        PutDataRequest request = PutDataRequest.create(tag).setData(bytes);
        Wearable.DataApi.putDataItem(googleApiClient, request)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        if (!result.getStatus().isSuccess()) {
                            Log.w(TAG, "putData: result not ok");
                        }
                    }
                });
    }

    /**
     * Sets the provided node, if any, and starts the session.
     */
    @Override
    protected void startSession(String nodeId, CommunicationBeanWatchData watchData) {
        if (nodeId != null) { // the node may not be established yet (see checkNodeAndSendData())
            targetNode = nodeId;
        }
        super.startSession(nodeId, watchData);
    }

    @Override
    protected void startPhoneApp(String nodeId, CommunicationBean bean) {
        // As in startSession, a null node id keeps the current target.
        if (nodeId != null) {
            targetNode = nodeId;
        }

        // The watch's autoStart and sportId travel as intent extras only when present, so the
        // receiving activity must handle them being absent.
        Intent intent = new Intent(context, IntentStarterActivity.class);
        intent.setAction("com.dradatro.android.wear.startApp");

        if (bean.getWatchData() != null) {
            if (bean.getWatchData().getAutoStart() != null) {
                intent.putExtra("autoStart", bean.getWatchData().getAutoStart().booleanValue());
            }
            if (bean.getWatchData().getSportId() != null) {
                intent.putExtra("sportId", bean.getWatchData().getSportId().intValue());
            }
        }

        // The context is the application context, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Disconnects if no peers are connected anymore.
     */
    public void tryDisconnect() {
        // The node check is asynchronous, so disconnect() runs later and only if no node is
        // connected at that time.
        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        if (nodes.getNodes() == null || nodes.getNodes().isEmpty()) {
                            Log.i(TAG, "no peers connected - stop service");
                            disconnect();
                        } else {
                            Log.i(TAG, "nodes are available! do not stop service!");
                        }
                    }
                });
    }

    @Override
    protected boolean shouldSkipAdditionalInfoActivity() {
        return true;
    }

    @Override
    public void publishData(RemoteControlSessionData tData, ScreenState newState) {

        // no update if we are in the background
        if (newState == ScreenState.APP_IN_BACKGROUND) {
            return;
        }

        // check if next update should be done now
        if (tData != null && (tData.getDuration() / 1000L) % settings.updateInterval != 0) {
            // check if the screen state has changed
            if (currentBean != null && currentBean.getScreenState() != null && currentBean.getScreenState().intValue() == newState.getCode()) {
                // An update is skipped only when it is not due and the screen code matches the
                // last bean. With updateInterval 5, a duration of 12000 ms gives 12 % 5 = 2, so it
                // is skipped unless the screen changed; 15000 ms gives 0 and passes; a null tData
                // always passes; an updateInterval of 0 makes the modulo throw
                // ArithmeticException.
                return;
            }
        }

        super.publishData(tData, newState);
    }

    public void onUserSettingsChanged(UserSettings2 userSettings2) {
        // BeanHelper builds the watch-side bean from the current user settings, and putData stores
        // it under /user.
        byte[] data = ParcelableUtil.toBytes(BeanHelper.createBean(userSettings2, context));
        putData("/user", data);
    }

    public void updateSettings(SettingsBean bean) {
        if (bean == null) {
            return;
        }
        // The new values take effect at the next publishData interval check and the next
        // publishGpsTrace batch; a null bean leaves the old settings.
        settings = bean;
        Log.d(TAG, "Applied new settings: " + settings);
        sendDataInternal(currentBean); // resend current data with the new settings
    }
}
