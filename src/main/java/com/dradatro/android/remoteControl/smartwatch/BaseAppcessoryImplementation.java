/*
 * Bridges the phone app and a smartwatch accessory: subclasses supply the transport (sendData,
 * setReminder, startPhoneApp, onDestroy) and an AppcessoryType, while this base class turns
 * publish calls into CommunicationBeans and routes incoming data back to the delegate. Incoming
 * bytes are unmarshalled from a Parcel into a bean and then dispatched in one of three ways: a
 * start-app request, button and reminder data, or a watch status that can tear the connection down
 * or ask for a redraw. onConnectionEstablished must run first, because it stores the delegate that
 * handleData and the refresh handler check before doing anything. Teardown removes the
 * registration from the delegate and then calls the subclass's onDestroy.
 */
package com.dradatro.android.remoteControl.smartwatch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.BeanHelper;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchAppStatus;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanWatchData;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.util.SessionUtils;

import java.util.List;

public abstract class BaseAppcessoryImplementation implements AppcessoryInterface {
    /**
     * Built from the runtime class, so log lines carry the concrete subclass name rather than this
     * base class.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected AppcessoryCommunicationDelegate delegate;
    /**
     * Bound to the main looper, so requestRefreshScreen runs on the main thread whichever thread
     * calls refreshScreen; the message content is ignored.
     */
    private Handler refreshScreenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delegate is null until onConnectionEstablished has run, and a refresh posted
            // before then does nothing.
            if (BaseAppcessoryImplementation.this.delegate != null) {
                BaseAppcessoryImplementation.this.delegate.requestRefreshScreen();
            }
        }
    };

    protected abstract AppcessoryType getType();

    protected abstract void onDestroy();

    protected abstract void sendData(CommunicationBean communicationBean);

    protected abstract void setReminder(long j);

    protected abstract boolean shouldSkipAdditionalInfoActivity();

    protected abstract void startPhoneApp(String str, CommunicationBean communicationBean);

    @Override
    public void onConnectionEstablished(AppcessoryCommunicationDelegate delegate) {
        // The delegate is stored before refreshScreen posts its message, so the handler finds it
        // non-null when the message is handled.
        this.delegate = delegate;
        delegate.addControl(getType(), this);
        refreshScreen();
    }

    protected BaseAppcessoryImplementation(Context context) {
        // Keeps only the application context, so this long-lived object does not hold on to the
        // caller's Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void disconnect() {
        // disconnectWatch swallows send failures, so destroy always runs after it.
        disconnectWatch();
        destroy();
    }

    public void disconnectWatch() {
        try {
            // Any exception from the subclass transport is logged and dropped; the caller never
            // sees it.
            sendData(CommunicationBean.createBeanDisconnectWatch());
        } catch (Exception e) {
            LegacyLogger.error(this.TAG, "exception while sending data - destroyWatchApp", e);
        }
    }

    @Override
    public void destroyWatchApp() {
        try {
            sendData(CommunicationBean.createBeanDestroyWatchApp());
        } catch (Exception e) {
            LegacyLogger.error(this.TAG, "exception while sending data - destroyWatchApp", e);
        } finally {
            // Runs in finally so local teardown happens even when the watch could not be told.
            destroy();
        }
    }

    /**
     * Shared teardown for disconnect, destroyWatchApp and watch status codes 1 to 4; the delegate
     * field itself is kept and is not set back to null.
     */
    private void destroy() {
        if (this.delegate != null) {
            LoggerFacade.debug(this.TAG, "destroy::remove delegate");
            this.delegate.removeControl(getType());
        }
        onDestroy();
    }

    @Override
    public void publishText(String text) {
        CommunicationBean b = CommunicationBean.createBean(text);
        // createBean may yield null, in which case nothing is sent.
        if (b != null) {
            sendData(b);
        }
    }

    @Override
    public void publishData(RemoteControlSessionData data, ScreenState screenState) {
        Log.v("TMP_WATCHES", "publishData start");
        // The delegate is passed as it stands, so it is null if publishData is called before a
        // connection.
        sendData(BeanHelper.createBean(data, screenState, this.delegate, this.context));
        Log.v("TMP_WATCHES", "publishData end");
    }

    @Override
    public void publishAlive(long sessionId) {
    }

    @Override
    public void publishVibration(List<VibrationPattern> patterns, int repeat) {
        CommunicationBean b = CommunicationBean.createBean(patterns, repeat);
        if (b != null) {
            sendData(b);
        }
    }

    @Override
    public void publishGpsTrace(Location location) {
    }

    @Override
    public void publishImage(byte[] image) {
    }

    /**
     * The status is handled after the data, so a message carrying both a button click and a
     * teardown status runs the button action before destroy.
     */
    protected void onDataReceived(String type, CommunicationBean bean) {
        if (bean == null) {
            LoggerFacade.verbose(this.TAG, "onDataReceived, bean is null");
        } else if (bean.isStartApp()) {
            LoggerFacade.warning(this.TAG, "onDataReceived, startPhoneApp");
            startPhoneApp(type, bean);
        } else {
            handleData(type, bean);
            handleStatus(bean.getWatchStatus());
        }
    }

    /**
     * The bytes are a marshalled Parcel: unmarshall copies them in, the position is rewound to 0
     * before reading, and the Parcel is recycled in finally. Any failure, including null data,
     * becomes a null bean that the other overload only logs.
     */
    protected void onDataReceived(String type, byte[] data) {
        CommunicationBean bean;
        try {
            Parcel in = Parcel.obtain();
            try {
                in.unmarshall(data, 0, data.length);
                in.setDataPosition(0);
                bean = CommunicationBean.CREATOR.createFromParcel(in);
            } finally {
                in.recycle();
            }
        } catch (Exception e) {
            Log.w(this.TAG, "Failed to retrieve bean", e);
            bean = null;
        }
        onDataReceived(type, bean);
    }

    private final void handleData(String type, CommunicationBean bean) {
        CommunicationBeanWatchData data = bean.getWatchData();
        // Without a delegate there is nowhere to forward session commands, so data that arrives
        // before a connection is dropped.
        if (data == null || this.delegate == null) {
            LoggerFacade.verbose(this.TAG, "handleData: data: " + (data != null) + " delegate: " + (this.delegate != null));
            return;
        }
        if (data.getButtonClick() != null) {
            LoggerFacade.warning(this.TAG, "handleData, data.getButtonClick " + data.getButtonClick());
            // 1 = start, 2 = pause, 3 = stop, 4 = resume, 5 = save
            switch (data.getButtonClick().intValue()) {
                case 1:
                    // If the service is already running, the session starts directly; otherwise
                    // autoStart is set on the watch data and the bean is handed to the subclass to
                    // launch the phone app.
                    if (SessionUtils.isServiceRunning(this.context, DradatroService.class)) {
                        startSession(type, data);
                        break;
                    } else {
                        data.setAutoStart(Boolean.valueOf(true));
                        startPhoneApp(type, bean);
                        break;
                    }
                case 2:
                    this.delegate.onPauseSession();
                    break;
                case 3:
                    this.delegate.onStopSession(shouldSkipAdditionalInfoActivity());
                    break;
                case 4:
                    this.delegate.onResumeSession();
                    break;
                case 5:
                    // A missing feeling or surface is sent as 0.
                    this.delegate.saveSessionExternal(data.getFeeling() != null ? data.getFeeling().intValue() : 0, data.getSurface() != null ? data.getSurface().intValue() : 0);
                    break;
            }
        }
        // Checked separately from the button click, so one message can both trigger an action and
        // set a reminder.
        if (data.getReminderTime() != null) {
            setReminder(data.getReminderTime().longValue());
        }
    }

    /**
     * The sport id is written to the shared CurrentSessionModel before onStartSession, so the
     * session starts with it; handleData has already ensured the delegate is non-null.
     */
    protected void startSession(String type, CommunicationBeanWatchData data) {
        if (data.getSportId() != null) {
            CurrentSessionModel.getInstance().sportType.set(data.getSportId());
        }
        this.delegate.onStartSession();
    }

    private final void handleStatus(CommunicationBeanWatchAppStatus watchStatus) {
        LoggerFacade.info(this.TAG, "handleStatus " + watchStatus);
        if (watchStatus != null) {
            // Codes 1 to 4 tear the connection down, 5 asks for a redraw, and any other code is
            // ignored.
            switch (watchStatus.getStatus()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    destroy();
                    return;
                case 5:
                    refreshScreen();
                    return;
                default:
                    return;
            }
        }
    }

    protected void refreshScreen() {
        // The message's what value does not matter because the handler ignores it; each call posts
        // one more message.
        this.refreshScreenHandler.sendEmptyMessage(-1);
    }
}
