/*
 * An abstract channel that exposes a Messenger, sends Messages and replies to them, and records
 * named timing values.
 */
package com.apptimize;

import android.os.Message;
import android.os.Messenger;

abstract class MessengerChannel {
    abstract Messenger getMessenger();

    abstract void recordTiming(String identifier, long time);

    abstract void sendMessage(Message msg);

    abstract void reply(Message msg);
}
