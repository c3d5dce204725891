/*
 * Hands out Handlers: one bound to the main looper, created once in the private constructor, and
 * one for each name, bound to its own background HandlerThread that is started on first request
 * and kept in a map for reuse. getInstance lazily builds the single shared instance under the
 * static lock, and getThreadHandler lazily builds the map and each named thread under that same
 * lock.
 */
package com.dradatro.android.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import java.util.HashMap;

public class HandlerManager {

    private static volatile HandlerManager instance;
    private static volatile Object lock = new Object();

    /**
     * Keys are thread names; each value pairs a started thread with a Handler on that thread's
     * looper.
     */
    private volatile HashMap<String, Pair<HandlerThread, Handler>> handlerThreads;
    private Handler mainHandler;

    private HandlerManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getThreadHandler(String name) {
        if (handlerThreads == null) {
            synchronized (lock) {
                if (handlerThreads == null) {
                    handlerThreads = new HashMap<String, Pair<HandlerThread, Handler>>();
                }
            }
        }
        if (!handlerThreads.containsKey(name)) {
            synchronized (lock) {
                // Rechecked under the lock so two callers asking for the same new name create only
                // one thread.
                if (!handlerThreads.containsKey(name)) {
                    HandlerThread handlerThread = new HandlerThread(name);
                    handlerThread.start();
                    // getLooper waits until the started thread has prepared its looper, so it must
                    // come after start().
                    Looper looper = handlerThread.getLooper();
                    Handler handler = new Handler(looper);

                    Pair<HandlerThread, Handler> val = new Pair<>(handlerThread, handler);
                    handlerThreads.put(name, val);
                }
            }
        }

        return handlerThreads.get(name).second;
    }
}
