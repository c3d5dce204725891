/*
 * Serialises Bluetooth requests. sendMessage queues a message and starts the single worker thread
 * if none is running. The worker takes messages in order, issues a read or a packet write for
 * each, and then blocks until the callback puts the reply into a per-message queue or the timeout
 * passes. Only one request is outstanding at a time, so each reply belongs to the message that
 * caused it. release stops the worker and resets the connection; a later sendMessage starts a new
 * worker.
 */
package com.dradatro.android.btle.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradatro.android.btle.callback.NotifyCallback;
import com.dradatro.android.btle.message.BaseMessage;
import com.dradatro.android.btle.message.TypedMessage;
import com.dradatro.android.btle.protocol.LabeledMessage;
import com.dradatro.android.btle.protocol.Message2;
import com.dradatro.android.btle.protocol.Packet;
import com.dradatro.android.btle.protocol.ParsablePacket;
import com.dradatro.android.btle.protocol.Payload;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the messages BtleService receives over the connection, one at a time on a worker thread,
 * and broadcasts each answer locally under the message's name. A labelled message reads the
 * characteristic its label names (device information, battery); a packet is written to the
 * device and its answer parsed when the packet can parse. A message without an answer in its
 * timeout is tried again while it has retries left, then reported as an exception.
 */
final class GattMessageHandler {

    private static final String TAG = "GattMessageHandler";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final BtleConnection connection;
    /**
     * The queue is unbounded, so offer never fails; messages wait here in arrival order.
     */
    private final LinkedBlockingQueue<Serializable> queue = new LinkedBlockingQueue<>();
    /**
     * The field is volatile so the worker loop sees release set it to null. A worker keeps running
     * only while this field still refers to it.
     */
    private volatile Thread worker;

    GattMessageHandler(Context context, BtleConnection connection) {
        this.context = context.getApplicationContext();
        this.connection = connection;
    }

    synchronized void start() {
        // A running worker is reused, so repeated sendMessage calls never start a second consumer
        // of the queue.
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, TAG);
        worker.start();
    }

    synchronized void release(boolean clearQueue) {
        if (clearQueue) {
            queue.clear();
        }
        if (worker != null) {
            // The interrupt wakes the worker out of queue.take or answer.poll, and work then
            // returns. Without it, a worker blocked in take would wait for the next message.
            worker.interrupt();
            worker = null;
        }
        connection.reset();
    }

    void sendMessage(Serializable message) {
        if (message != null) {
            queue.offer(message);
            start();
        }
    }

    private void work() {
        Thread self = Thread.currentThread();
        // The loop compares against the field rather than a flag, so an old worker stops at its
        // next check once release or start has replaced it.
        while (worker == self) {
            Serializable message;
            try {
                message = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                process(message);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "message failed: " + nameOf(message), e);
                broadcastException(e);
            }
        }
    }

    private void process(Serializable message) throws InterruptedException {
        final String name = nameOf(message);
        // Each message gets a fresh queue, and the callback captures it, so a late reply to an
        // earlier message cannot be taken as this one's answer.
        final LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        NotifyCallback callback = new NotifyCallback() {
            @Override
            public void onReceived(byte[] data, BluetoothGattCharacteristic characteristic) {
                // Null becomes an empty array, because LinkedBlockingQueue rejects null and a null
                // from poll means a timeout.
                answer.offer(data == null ? new byte[0] : data);
            }

            @Override
            public void onPacketReceived() {
            }
        };
        // Negative retries count as zero. For example, 2 retries give 3 attempts, each waiting the
        // full timeout.
        int attempts = 1 + Math.max(0, retriesOf(message));
        for (int attempt = 0; attempt < attempts; attempt++) {
            String label = labelOf(message);
            if (label != null) {
                connection.requestRead(label, callback);
            } else if (message instanceof Packet) {
                try {
                    connection.sendPacket(((Packet<?>) message).toBytes(), callback);
                } catch (Exception e) {
                    broadcastException(e);
                    return;
                }
            } else {
                Log.w(TAG, "cannot send " + message);
                return;
            }
            // An InterruptedException from the wait propagates to work, which ends the worker.
            Object data = answer.poll(timeoutOf(message), TimeUnit.MILLISECONDS);
            if (data != null) {
                broadcastAnswer(message, name, (byte[]) data);
                return;
            }
            // The connection is reset after every unanswered attempt, the last one included,
            // before the failure is broadcast.
            connection.reset();
        }
        broadcastException(new IllegalStateException("no answer to " + name));
    }

    private void broadcastAnswer(Serializable message, String name, byte[] data) {
        Intent intent = new Intent(name);
        if (labelOf(message) != null) {
            // The battery level is the first byte read unsigned, so 0xFF gives "255" and an empty
            // answer gives "0". Any other labelled read becomes text.
            intent.putExtra("getCharacteristicsCallback", "getBatteryStatus".equals(name)
                    ? String.valueOf(data.length > 0 ? data[0] & 0xFF : 0)
                    : characteristicString(data));
        } else if (message instanceof ParsablePacket) {
            // If parse returns null, the broadcast still goes out, without the getObject extra.
            Payload payload = ((ParsablePacket<?>) message).parse(data);
            if (payload != null) {
                intent.putExtra("getObject", payload);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastException(Exception e) {
        Intent intent = new Intent("exception");
        intent.putExtra("exception", e);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** A string characteristic up to its first zero byte. */
    private static String characteristicString(byte[] data) {
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        // For example, the bytes 'A', 'B', 0, 'C' decode to "AB".
        return new String(data, 0, length, UTF8).trim();
    }

    private static String labelOf(Serializable message) {
        if (message instanceof TypedMessage) {
            return ((TypedMessage) message).getLabel();
        }
        if (message instanceof LabeledMessage) {
            return ((LabeledMessage) message).getLabel();
        }
        return null;
    }

    private static String nameOf(Serializable message) {
        if (message instanceof BaseMessage) {
            return ((BaseMessage) message).getName();
        }
        if (message instanceof Message2) {
            return ((Message2) message).getName();
        }
        return String.valueOf(message);
    }

    private static int retriesOf(Serializable message) {
        if (message instanceof BaseMessage) {
            return ((BaseMessage) message).getRetries();
        }
        if (message instanceof Message2) {
            return ((Message2) message).getRetryCount();
        }
        return 0;
    }

    private static long timeoutOf(Serializable message) {
        if (message instanceof BaseMessage) {
            return ((BaseMessage) message).getTimeout();
        }
        if (message instanceof Message2) {
            return ((Message2) message).getTimeout();
        }
        // A message of any other type waits 5000 ms.
        return 5000;
    }
}
