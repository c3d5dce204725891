/*
 * Runs as a started service (onBind returns null) that queues each incoming intent that has an
 * action onto a single HandlerThread. Commands are therefore handled one at a time, in order, off
 * the main thread. onCreate builds the BtleConnection on that thread's Handler and a
 * GattMessageHandler around it. handleCommand maps each action to a call on the connection or the
 * message handler and reports state back by local broadcast. Scanning, connection and state
 * commands run in any state, while "sendMessage" and "firmwareUpdate" need STATE_CONNECTED and
 * otherwise answer with "notConnected".
 */
package com.dradatro.android.btle.api;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.gatt.GattConnectionManager.ConnectionState;

/**
 * BLE launch pad
 */
public class BtleService extends Service {

    /**
     * Volatile because these are written on the thread that runs onCreate and shutdown but read by
     * handleCommand on the worker thread.
     */
    private volatile GattMessageHandler gatt;
    private volatile BtleConnection connection;
    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Milliseconds slept before each "sendMessage". It is set by "init_start" and is 0 until then.
     * The sleep blocks the whole command queue.
     */
    private int preDelay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        workerThread = new HandlerThread(getClass().getSimpleName());
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Every message's obj is an Intent that onStartCommand put there.
                handleCommand((Intent) message.obj);
                return true;
            }
        });
        preDelay = 0;
        connection = new BtleConnection(this, handler);
        gatt = new GattMessageHandler(this, connection);
        gatt.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdown();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping the service leads to onDestroy and thus to shutdown when the app's task is
        // removed.
        stopSelf();
    }

    /**
     * releases the message handler and shuts down the worker thread
     */
    protected void shutdown() {
        if (gatt != null) {
            gatt.release(true);
            gatt = null;
        }
        // Pending commands are discarded before the looper quits, so queued intents are never
        // handled.
        handler.removeCallbacksAndMessages(null);
        workerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action are not queued at all.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Message message = handler.obtainMessage();
        message.obj = intent;
        handler.sendMessage(message);

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleCommand(Intent intent) {
        String action = intent.getAction();

        Log.i("BtleService", "onStartCommand: " + action);

        // isConnected reports whether Bluetooth is enabled. This broadcast does not stop
        // processing, so the command below still runs and may end in a second "notConnected"
        // broadcast.
        if (connection != null && !connection.isConnected()) {
            Intent i = new Intent("notConnected");
            i.putExtra("initialCommand", action);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        }

        // initialization, handled regardless of connection state
        if (action.equals("init_start")) {

            preDelay = intent.getIntExtra(BtleExtras.PRE_DELAY, 0);

        } else if (action.equals("getBondedDevices")) {

            connection.connect();

        } else if (action.equals("startScanning")) {

            connection.startScanning();

        } else if (action.equals("stopScanning")) {

            connection.stopScanning();

        } else if (action.equals("connect")) {

            final String hwId = intent.getStringExtra("connectToAddress");
            connection.connectTo(hwId);

        } else if (action.equals("getConnectionState")) {

            // send connection state to caller
            Intent i = new Intent("getConnectionStateFinished");
            i.putExtra("extraConnectionSate", connection.getConnectionState());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

        } else if (action.equals("disconnect")) {

            connection.disconnect();

        } else if (connection.getConnectionState() == ConnectionState.STATE_CONNECTED) {
            if (action.equals("sendMessage")) {

                java.io.Serializable message2 = intent.getSerializableExtra("message");
                // The delay from "init_start" is waited out before the message is handed on to be
                // sent; it is 0 if "init_start" was never sent.
                SystemClock.sleep(preDelay);
                gatt.sendMessage(message2);

            } else if (action.equals("firmwareUpdate")) {

                // The message handler is released before the updater takes over the connection.
                gatt.release(true);
                FirmwareData fd = (FirmwareData)intent.getSerializableExtra("firmwareData");
                connection.startFirmwareUpdate(fd);

            }
        } else {
            // Reached for "sendMessage", "firmwareUpdate" or any unknown action while the link is
            // not connected. When connected, unknown actions do nothing.
            Intent i = new Intent("notConnected");
            i.putExtra("initialCommand", action);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        }
    }
}
