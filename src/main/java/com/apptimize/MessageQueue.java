package com.apptimize;

import java.util.ArrayList;

/**
 * A fixed-size array queue. You can write into the queue, and when it's full will overwrite old
 * data. add() and snapshot() are synchronized and thread-safe. drain() clears
 * the buffer and returns its contents.
 *
 */
public class MessageQueue<T> {
    private Object[] buffer;
    private int writeIndex = 0;
    private boolean isFull = false;

    public MessageQueue(int size) {
        buffer = new Object[size];
    }

    public synchronized void add(T message) {
        buffer[writeIndex++] = message;
        if (writeIndex == buffer.length) {
            isFull = true;
            writeIndex = 0;
        }
    }

    /**
     *
     * @return A list of all the elements in the buffer, and empties the buffer.
     */
    public synchronized ArrayList<T> drain() {
        ArrayList<T> result = snapshot();
        reset();
        return result;
    }

    /**
     * Returns a list of the messages currently in the queue, without affecting the state of the queue.
     * @return an array of the messages currently held in the queue.
     */
    public synchronized ArrayList<T> snapshot() {
        ArrayList<T> result = new ArrayList<>();

        if (isFull && writeIndex != 0) {
            for (int i = writeIndex; i != writeIndex - 1; i = (i+1) == buffer.length ? 0 : i+1) {
                result.add((T)buffer[i]);
            }
            result.add((T)buffer[writeIndex-1]); // grab the last one too
        } else {
            for (int i = 0; i != (isFull ? buffer.length : writeIndex); i++) {
                result.add((T)buffer[i]);
            }
        }
        return result;
    }

    private synchronized void reset() {
        isFull = false;
        writeIndex = 0;
    }
}
