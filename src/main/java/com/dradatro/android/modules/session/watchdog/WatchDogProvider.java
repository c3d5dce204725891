/*
 * Lazily creates the single WatchDogController that both watchdog services share, using
 * double-checked locking on a volatile field. The context from the first call builds its storage
 * and listener; contexts passed later are ignored.
 */
package com.dradatro.android.modules.session.watchdog;

import android.content.Context;

import com.dradatro.android.modules.session.watchdog.store.WatchDogStorage;

public class WatchDogProvider {

    private static volatile WatchDogController instance;

    public static WatchDogController getInstance(Context context) {
        if (instance == null) {
            synchronized (WatchDogProvider.class) {
                if (instance == null) {
                    WatchDogStorage storage = new WatchDogStorage(context);
                    instance = new WatchDogController(WatchDogManager.createScheduler(context), storage);
                }
            }
        }

        return instance;
    }

}
