package com.dradatro.android.fragments;

import android.app.Fragment;

import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.util.ActionBroadcastReceiver;

import de.greenrobot.event.EventBus;

/**
 * Base of the watch's pages. While a page is shown it is subscribed to the EventBus, where the
 * phone's session data arrive (sticky, so a page gets the last data at once), and receives them
 * through {@link #onCommunicationBeanPhoneDataReceived}. Subclasses may add their own
 * {@code onEventMainThread} methods for other events.
 */
public class BaseFragment extends Fragment
{
    @Override
    public void onResume()
    {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(CommunicationBeanPhoneData data)
    {
        boolean paused = Boolean.TRUE.equals(data.getIsSessionPaused());
        boolean running = Boolean.TRUE.equals(data.getIsSessionRunning());
        onCommunicationBeanPhoneDataReceived(data, paused, running);
    }

    /** Passes a watch action (see ActionBroadcastReceiver) on to the phone. */
    protected void sendAction(String action)
    {
        if (getActivity() != null)
        {
            getActivity().sendBroadcast(ActionBroadcastReceiver.createIntent(getActivity(), action));
        }
    }

    /** The phone sent new session data; by default nothing happens. */
    public void onCommunicationBeanPhoneDataReceived(CommunicationBeanPhoneData data, boolean isPaused, boolean isRunning)
    {
    }
}
