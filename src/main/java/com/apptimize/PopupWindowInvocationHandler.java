/*
 * Handles an intercepted method call by checking that the receiver is a PopupWindow. If it is, a
 * PopupEvent built from that receiver goes to the listeners held in the popup tracker. Any other
 * receiver is logged as an error, with the tag used as a format string. Because the tracker's
 * listener collection is read directly on each call, changes to it apply from the next call on.
 */
package com.apptimize;

import android.widget.PopupWindow;

import java.lang.reflect.Method;
import java.util.Iterator;

class PopupWindowInvocationHandler extends BaseInvocationHandler {
    final private PopupTracker popupTracker;
    private static final String tag = decode("");

    PopupWindowInvocationHandler(PopupTracker popupTracker) {
        this.popupTracker = popupTracker;
    }

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Method method, Object receiver, Object[] args) {
        // When this global flag is nonzero, the loop stops after the first listener.
        int stop = GlobalFlags.stopAfterFirst;
        if (!(receiver instanceof PopupWindow)) {
            // A null receiver also fails the instanceof test, so it is logged here instead of
            // being dispatched.
            Log2.error(PopupTracker.TAG, String.format(tag, receiver));
            return;
        }
        for (Iterator iterator = popupTracker.listeners.iterator(); iterator.hasNext();) {
            PopupListener listener = (PopupListener) iterator.next();
            // Each listener gets its own event object, and the event's second argument is always
            // null here.
            listener.onPopup(new PopupEvent(receiver, null));
            if (stop != 0) break;
        }        
    }

}
