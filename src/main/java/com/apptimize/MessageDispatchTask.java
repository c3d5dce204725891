package com.apptimize;

import android.os.Message;

/**
 * Subtask that passes a {@link Message} to the given {@link MessageDispatcher}.
 */
class MessageDispatchTask implements Runnable {
    final MessageDispatcher dispatcher;
    final Message message;

    MessageDispatchTask(MessageDispatcher dispatcher, Message message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        dispatcher.processMessage(message);
    }
}
