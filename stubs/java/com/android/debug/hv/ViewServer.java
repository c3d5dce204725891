/* Stand-in for the ViewServer debugging helper (com.android.debug.hv; no registry serves it), which
 * lets the hierarchy viewer inspect an app's windows over a socket. No socket server runs here: it
 * only keeps the registered windows and which one has focus. */
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewServer {
    private static ViewServer instance;

    private final Map<Activity, String> windows = new LinkedHashMap<Activity, String>();
    private Activity focused;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public synchronized void addWindow(Activity activity) {
        windows.put(activity, activity.getTitle() + "/" + activity.getClass().getName());
    }

    public synchronized void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focused == activity) {
            focused = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focused = activity;
    }
}
