/*
 * Sends queued BaseMessages one at a time to a BLE device through BleDeviceApi on a single worker
 * thread, and reports every result as a local broadcast. The worker polls a message, sends it
 * according to its type, and then blocks on a per-operation Blocker until a response callback
 * calls finishOperation or the timeout expires. A timeout resets the api and puts the message back
 * at the front while retries remain; otherwise it clears the whole queue and reports the failure.
 * Each broadcast Intent uses the message name as its action and carries the message timestamp as
 * "token", so receivers can tell which request the result belongs to.
 */
package com.dradatro.android.btle.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.gatt.CharacteristicCallback;
import com.dradatro.android.btle.libra.message.LibraExtendedGetMessage;
import com.dradatro.android.btle.libra.message.request.LibraGetMessage;
import com.dradatro.android.btle.libra.message.request.LibraSetMessage;
import com.dradatro.android.btle.message.BaseMessage;
import com.dradatro.android.btle.message.GenericPacketMessage;
import com.dradatro.android.btle.message.ParsableMessage;
import com.dradatro.android.btle.message.Payload;
import com.dradatro.android.btle.message.TypedMessage;
import com.dradatro.android.btle.wearable.message.OrbitDestroyMessage;
import com.dradatro.android.btle.wearable.message.request.OrbitGetMessage;
import com.dradatro.android.btle.wearable.message.request.OrbitSetMessage;

import java.io.UnsupportedEncodingException;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeoutException;

/**
 * Callers enqueue messages from any thread; only the worker thread sends them and waits for the
 * answers.
 */
public class GattMessageQueue {
    private final Context context;
    /**
     * A thread-safe deque, because enqueue adds from caller threads, the worker polls, and retries
     * push back at the front.
     */
    private final Deque<BaseMessage> queue = new LinkedBlockingDeque<>();
    private final BleDeviceApi gattApi;
    private QueueWorkerThread workerThread;

    public GattMessageQueue(final Context context, final BleDeviceApi api) {
        // Keeps the application context, which LocalBroadcastManager needs for every broadcast.
        this.context = context.getApplicationContext();
        this.gattApi = api;
    }

    public void startWorkerIfNeeded() {
        if (workerThread != null) {
            return;
        }
        startWorker();
    }

    /**
     * Interrupting the worker makes its wait fail; once the queue is empty, the worker sees
     * stopRequested and exits.
     */
    public void stopWorker(final boolean clearQueue) {
        Log.w("MessageQueueWorker", "Stop !");
        if (clearQueue) {
            clearQueue();
        }
        // Nothing to stop if no worker was ever started.
        if (workerThread == null) {
            return;
        }
        // Setting workerThread to null also breaks the worker's next synchronized block, which is
        // caught in run as a stop request.
        synchronized (workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    /**
     * Null messages are ignored. notify wakes the worker only if it is waiting on the thread
     * object, which is the lock run uses.
     */
    public void enqueue(final BaseMessage message) {
        if (message == null) {
            return;
        }
        queue.add(message);
        startWorkerIfNeeded();
        synchronized (workerThread) {
            workerThread.notify();
        }
    }

    /**
     * Every queued message gets a broadcast carrying a TimeoutException before the queue is
     * emptied, so no caller waits for a reply that will never come.
     */
    public void clearQueue() {
        Log.i("MessageQueueWorker", "clear queue!");
        final TimeoutException exception = new TimeoutException("timeout - clear queue");
        for (BaseMessage message : queue) {
            final Intent intent = new Intent(message.getName());
            intent.putExtra("exception", exception);
            intent.putExtra("token", message.getTimestamp());
            broadcast(intent);
        }
        queue.clear();
    }

    private final void broadcast(final Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void startWorker() {
        workerThread = new QueueWorkerThread();
        workerThread.start();
    }

    /**
     * Keeps the per-operation state: the current message, its start time and its Blocker.
     */
    private final class QueueWorkerThread extends Thread {
        private final String logTag = QueueWorkerThread.class.getSimpleName();
        private volatile Blocker blocker = new Blocker();
        private int operationCount = 0;
        /**
         * Set only when the wait is interrupted or the thread reference is already null; the loop
         * still drains the queue before it exits.
         */
        private boolean stopRequested = false;
        private BaseMessage currentOperation;
        private long operationStartTime;

        private QueueWorkerThread() {
            super("GattQueueWorkerThread");
        }

        @Override
        public void run() {
            Log.i(logTag, "workerThread started");
            while (true) {
                if (queue.isEmpty()) {
                    if (stopRequested) {
                        Log.w(logTag, "workerThread exited");
                        return;
                    }
                    try {
                        // The empty check is repeated under the lock, so a message added between
                        // the first check and wait() is not missed.
                        synchronized (workerThread) {
                            Log.i(logTag, "waiting for new tasks");
                            if (queue.isEmpty()) {
                                workerThread.wait();
                            }
                        }
                    } catch (NullPointerException e) {
                        stopRequested = true;
                        Log.w(logTag, "thread is null");
                        continue;
                    } catch (InterruptedException e) {
                        stopRequested = true;
                        Log.w(logTag, "interrupted");
                        continue;
                    }
                }

                // Can be null if clearQueue emptied the queue after the isEmpty check; the loop
                // then starts over.
                currentOperation = queue.poll();
                if (currentOperation == null) {
                    continue;
                }
                // A new Blocker for each operation, so an unblock left from an earlier one does
                // not release this one's wait.
                blocker = new Blocker();
                // The message's priority is used as a delay in milliseconds before it is sent; 0
                // means no delay.
                sleepDelay(currentOperation.getPriority());
                Log.i(logTag, "starting with operation: " + currentOperation + ", count: " + ++operationCount);
                operationStartTime = System.currentTimeMillis();

                // A message that matches several of these types goes to the first branch that
                // matches; a message that matches none is dropped without a broadcast or a wait.
                if (currentOperation instanceof ParsableMessage) {
                    processGetMessage((ParsableMessage<?>) currentOperation);
                } else if (currentOperation instanceof GenericPacketMessage) {
                    processSetMessage((GenericPacketMessage<?>) currentOperation);
                } else if (currentOperation instanceof TypedMessage) {
                    processReadCharacteristic((TypedMessage) currentOperation);
                }
            }
        }

        private void sleepDelay(int delay) {
            if (delay == 0) {
                return;
            }
            try {
                Log.i("Message Delay", "start Delay");
                sleep(delay);
                Log.i("Message Delay", "end Delay");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * A timeout of 0 or less waits without limit through Blocker.block; when blockWithTimeout
         * reports a timeout, the retry logic runs.
         */
        private final void waitForResponse(final long timeout) throws TimeoutException {
            if (!blocker.blockWithTimeout(timeout)) {
                retryOperation();
            }
        }

        /**
         * Releases the worker blocked in waitForResponse. If it runs before the wait starts,
         * Blocker's unblocked flag lets that wait return at once.
         */
        private final void finishOperation() {
            final long end = System.currentTimeMillis();
            Log.i(logTag, "operation: " + currentOperation + " needed time: " + (end - operationStartTime) + ", messages left: " + queue.size());
            currentOperation = null;
            blocker.unblock();
        }

        /**
         * With retries left, the message is pushed to the front and this returns normally, so the
         * process method ends without a broadcast and the loop sends it again next. With none
         * left, the thrown TimeoutException reaches the process method's catch, which broadcasts
         * it.
         */
        private void retryOperation() throws TimeoutException {
            gattApi.reset();

            if (currentOperation.getRetries() <= 0) {
                clearQueue();
                throw new TimeoutException();
            }
            currentOperation.decrementRetries();
            // addFirst puts the retry ahead of messages that were already waiting; each retry uses
            // up one of the message's retries.
            queue.addFirst(currentOperation);
            Log.i(logTag, "Re add the message at the first position of the queue " + currentOperation.getRetries());
        }

        private <T extends Payload> void processGetMessage(final ParsableMessage<T> msg) {
            try {
                if (msg instanceof OrbitGetMessage) {
                    // The whole response arrives assembled in one onDataReceived; onChunkReceived
                    // pushes the deadline to 1 s after each chunk, so long transfers that keep
                    // sending data do not time out.
                    gattApi.sendSplitMessage(msg.getRawBytes(), new CharacteristicCallback() {
                        @Override
                        public void onDataReceived(final byte[] data, final BluetoothGattCharacteristic characteristic) {
                            Log.i(logTag, "get received");
                            final Payload payload = msg.parsePayload(data);
                            final Intent intent = new Intent(msg.getName());
                            if (payload != null) {
                                intent.putExtra("getObject", payload);
                            }
                            intent.putExtra("token", msg.getTimestamp());
                            broadcast(intent);
                            Log.d(logTag, "Unlock Orbit get");
                            finishOperation();
                        }

                        @Override
                        public void onChunkReceived() {
                            blocker.extendTimeout();
                        }
                    });
                } else if (msg instanceof LibraGetMessage) {
                    // A get answer arrives either as one packet or as numbered sub packets, each
                    // of which is acknowledged; the callback is called for every notification, so
                    // it checks the packet's header bytes itself.
                    gattApi.writeMessage(msg.getRawBytes(), new CharacteristicCallback() {
                        @Override
                        public void onDataReceived(final byte[] data, final BluetoothGattCharacteristic characteristic) {
                            final LibraGetMessage libraMessage = (LibraGetMessage) msg;
                            // Notifications shorter than 2 bytes are ignored, and the wait
                            // continues.
                            if (data != null && data.length >= 2) {
                                // This condition is true when the packet is not a single-packet
                                // answer, that is when byte 0 is none of 225, 226, 252 or 254, is
                                // not 224 for an extended get, and byte 2 (if present) does not
                                // echo the command. For example, byte 0 = 224 on a non-extended
                                // get with byte 2 equal to the command takes the single-packet
                                // branch.
                                if ((data[0] & 0xff) != 225 && (data[0] & 0xff) != 226 && (data[0] & 0xff) != 252
                                        && (data[0] & 0xff) != 254 && ((data[0] & 0xff) != 224
                                        || !(libraMessage instanceof LibraExtendedGetMessage))
                                        && (data.length < 3 || (data[2] & 0xff) != msg.getCommand())) {
                                    // A sub packet needs at least 4 bytes, a sub packet id on the
                                    // message, and byte 1 equal to that id; packets that fail this
                                    // test are ignored.
                                    if (data.length >= 4 && libraMessage.getSubPacketId() != null && (data[1] & 0xff) == libraMessage.getSubPacketId().intValue()) {
                                        Log.i(logTag, "get sub packet received");
                                        final Payload payload = msg.parsePayload(data);
                                        // reply with the header of the received sub packet
                                        final byte[] reply = {-9, -15, data[1], data[2], data[3]};
                                        // The acknowledgement waits the same priority delay as the
                                        // original message before it is written.
                                        final int delay = currentOperation.getPriority();
                                        sleepDelay(delay);
                                        // A null callback keeps this callback as listener, so the
                                        // next sub packet comes back here.
                                        gattApi.writeMessage(reply, null);
                                        // A null payload means the answer is not complete yet, so
                                        // the deadline is pushed to 1 s from now instead of
                                        // finishing.
                                        if (payload == null) {
                                            blocker.extendTimeout();
                                        } else if (currentOperation == msg) {
                                            final Intent intent = new Intent(msg.getName());
                                            if (payload != null) {
                                                intent.putExtra("getObject", payload);
                                            }
                                            intent.putExtra("token", msg.getTimestamp());
                                            broadcast(intent);
                                            Log.d(logTag, "Unlock Libra get, multiple packet response " + msg.getCommand());
                                            finishOperation();
                                        } else {
                                            Log.i(logTag, "sub message received with no current operation: " + msg.getName());
                                        }
                                    }
                                } else {
                                    Log.i(logTag, "get received");
                                    final Payload payload = msg.parsePayload(data);
                                    if (payload == null) {
                                        blocker.extendTimeout();
                                    } else if (currentOperation == msg) {
                                        final Intent intent = new Intent(msg.getName());
                                        if (payload != null) {
                                            intent.putExtra("getObject", payload);
                                        }
                                        intent.putExtra("token", msg.getTimestamp());
                                        broadcast(intent);
                                        Log.d(logTag, "Unlock Libra get, one packet response " + msg.getCommand());
                                        finishOperation();
                                    } else {
                                        Log.i(logTag, "message received with no current operation: " + msg.getName());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onChunkReceived() {
                        }
                    });
                }
                // Blocks the worker until a callback above calls finishOperation, or until the
                // timeout leads to a retry or a failure.
                waitForResponse(msg.getTimeout());
            } catch (Exception e) {
                if (e instanceof TimeoutException) {
                    Log.e(logTag, "Timeout in get message: " + msg);
                } else {
                    Log.e(logTag, "get", e);
                }
                final Intent intent = new Intent(msg.getName());
                intent.putExtra("exception", e);
                intent.putExtra("token", msg.getTimestamp());
                broadcast(intent);
                Log.d(logTag, "Unlock get timeout");
                finishOperation();
            }
        }

        /**
         * Successful Orbit sets broadcast "setSuccess" true, and failures broadcast false together
         * with the exception.
         */
        private <T extends Payload> void processSetMessage(final GenericPacketMessage<T> msg) {
            try {
                // A destroy message first asks the api to disconnect; it then skips the wait
                // below, so the worker goes straight to the next message.
                if (msg instanceof OrbitDestroyMessage) {
                    gattApi.disconnect();
                }
                if (msg instanceof OrbitSetMessage) {
                    gattApi.sendSplitMessage(msg.getRawBytes(), new CharacteristicCallback() {
                        @Override
                        public void onDataReceived(final byte[] data, final BluetoothGattCharacteristic characteristic) {
                            Log.i(logTag, "set received: " + String.valueOf(msg));
                            final Intent intent = new Intent(msg.getName());
                            intent.putExtra("setSuccess", true);
                            intent.putExtra("token", msg.getTimestamp());
                            broadcast(intent);
                            Log.d(logTag, "Unlock Orbit set");
                            finishOperation();
                        }

                        @Override
                        public void onChunkReceived() {
                        }
                    });
                } else if (msg instanceof LibraSetMessage) {
                    // Libra sets expect no answer: after the write, a broadcast with only the
                    // token goes out and the method returns without waiting.
                    gattApi.writeMessage(msg.getRawBytes(), null);
                    final Intent intent = new Intent(msg.getName());
                    intent.putExtra("token", msg.getTimestamp());
                    broadcast(intent);
                    return;
                }
                if (!(msg instanceof OrbitDestroyMessage)) {
                    waitForResponse(msg.getTimeout());
                }
            } catch (Exception e) {
                if (e instanceof TimeoutException) {
                    Log.e(logTag, "Timeout in set message: " + msg);
                } else {
                    Log.e(logTag, "set", e);
                }
                final Intent intent = new Intent(msg.getName());
                intent.putExtra("setSuccess", false);
                intent.putExtra("exception", e);
                intent.putExtra("token", msg.getTimestamp());
                broadcast(intent);
                Log.d(logTag, "Unlock set timeout");
                finishOperation();
                return;
            }
        }

        /**
         * Reads one characteristic named by the message label and broadcasts its value as
         * "getCharacteristicsCallback".
         */
        private void processReadCharacteristic(final TypedMessage msg) {
            try {
                final CharacteristicCallback callback = new CharacteristicCallback() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onDataReceived(final byte[] data, final BluetoothGattCharacteristic characteristic) {
                        // An empty read still broadcasts, with only the token and no value, and
                        // finishes the operation.
                        if (data == null || data.length == 0) {
                            final Intent intent = new Intent(msg.getName());
                            intent.putExtra("token", msg.getTimestamp());
                            broadcast(intent);
                            finishOperation();
                            return;
                        }
                        String value;
                        // For this characteristic, the first byte is reported as a signed decimal
                        // number, so 0x64 gives "100"; any other characteristic is decoded as
                        // text.
                        if (characteristic.getUuid().toString().equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                            value = Integer.valueOf(data[0]).toString();
                        } else {
                            value = parseStringResponse(data);
                        }
                        final Intent intent = new Intent(msg.getName());
                        if (value != null) {
                            intent.putExtra("getCharacteristicsCallback", value);
                        }
                        intent.putExtra("token", msg.getTimestamp());
                        broadcast(intent);

                        Log.d(logTag, "Unlock read Char" + msg.getLabel());
                        finishOperation();
                    }

                    @Override
                    public void onChunkReceived() {

                    }
                };
                // subscribe throws when not connected; the catch below then broadcasts that
                // exception.
                gattApi.subscribe(msg.getLabel(), callback);
                waitForResponse(msg.getTimeout());
            } catch (Exception e) {
                if (e instanceof TimeoutException) {
                    Log.e(logTag, "Timeout in get Characteristic message: " + msg);
                }
                final Intent intent = new Intent(msg.getName());
                intent.putExtra("exception", e);
                intent.putExtra("token", msg.getTimestamp());
                broadcast(intent);
                Log.d(logTag, "Unlock read Char timeout" + msg.getLabel());
                finishOperation();
            }
        }

        /**
         * Decodes bytes as UTF-8 up to the first zero byte, so {0x41, 0x42, 0, 0x43} gives "AB";
         * null or empty input gives null.
         */
        private final String parseStringResponse(final byte[] data) {
            String value = null;
            if (data != null && data.length > 0) {
                try {
                    int i;
                    for (i = 0; i < data.length && data[i] != 0; i++) {

                    }

                    value = new String(data, 0, i, "UTF-8");
                    Log.d(logTag, "handleStringDataResponse: " + value);
                } catch (UnsupportedEncodingException e) {
                    Log.e(logTag, "error while handling string", e);
                }
            }
            return value;
        }


    }
}
