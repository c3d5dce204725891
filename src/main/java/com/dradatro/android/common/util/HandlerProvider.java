/*
 * Process-wide singleton that hands out the main-thread Handler and, for each name, one
 * HandlerThread with its Handler. The thread and Handler are created on the first request for that
 * name and reused on later calls. Creating the instance, the map and each thread is double-checked
 * under one shared static lock.
 */
package com.dradatro.android.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import java.util.HashMap;

public class HandlerProvider {

	private static volatile Object lock = new Object();

	private volatile HashMap<String, Pair<HandlerThread, Handler>> threadHandlers;
	private Handler mainHandler;

	private volatile static HandlerProvider instance = null;

	private HandlerProvider() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static HandlerProvider getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HandlerProvider();
				}
			}
		}

		return instance;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public Handler getThreadHandler(String name) {
		if (threadHandlers == null) {
			synchronized (lock) {
				if (threadHandlers == null) {
					threadHandlers = new HashMap<String, Pair<HandlerThread, Handler>>();
				}
			}
		}

		if (!threadHandlers.containsKey(name)) {
			synchronized (lock) {
				if (!threadHandlers.containsKey(name)) {
					HandlerThread thread = new HandlerThread(name);
					thread.start();
					// getLooper blocks until the started thread has prepared its looper, so the
					// Handler is bound to a ready looper.
					Looper looper = thread.getLooper();
					Handler handler = new Handler(looper);
					threadHandlers.put(name, new Pair<HandlerThread, Handler>(thread, handler));
				}
			}
		}

		// Every call with the same name returns the Handler created on the first call.
		return threadHandlers.get(name).second;
	}
}
