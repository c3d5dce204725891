package com.dradatro.android.util;

import android.content.Intent;

import com.dradatro.android.activities.DetailActivity;
import com.dradatro.android.events.DieUiEvent;
import com.dradatro.android.remoteControl.RemoteControlConstants;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.event.EventBus;

/**
 * The watch's end of the Wear data layer: the phone's WearControl sends its session values as
 * "/run" messages (a parceled CommunicationBean). The latest values are kept in WatchState and
 * posted sticky to the watch's screens; the session screen opens when the phone's session starts
 * running, and a sticky DieUiEvent closes it when the session ends. Beans without session values
 * (texts, vibrations) and the phone's trace ("/gps") are not kept: no watch screen shows them.
 */
public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        if (!RemoteControlConstants.PATH_SESSION_UPDATE.equals(messageEvent.getPath())) {
            return;
        }
        CommunicationBean bean = CommunicationBean.from(messageEvent.getData());
        CommunicationBeanPhoneData data = bean == null ? null : bean.getPhoneData();
        if (data == null) {
            return;
        }
        WatchState state = WatchState.getInstance();
        CommunicationBeanPhoneData last = state.getLastPhoneData();
        boolean wasRunning = last != null && Boolean.TRUE.equals(last.getIsSessionRunning());
        boolean running = Boolean.TRUE.equals(data.getIsSessionRunning());
        state.setLastPhoneData(data);
        EventBus.getDefault().postSticky(data);
        if (running && !wasRunning) {
            // a close left over from an earlier session would end the new screen at once
            EventBus.getDefault().removeStickyEvent(DieUiEvent.class);
            startActivity(new Intent(this, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (!running && wasRunning) {
            EventBus.getDefault().postSticky(new DieUiEvent());
        }
    }
}
