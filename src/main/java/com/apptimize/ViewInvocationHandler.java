/*
 * Handles an intercepted call whose receiver should be a View. The view's record is looked up in
 * the tracker's map, and a ViewNodeTask for it is posted on the tracker's queue, so that work runs
 * from the queue rather than inside the intercepted call. A receiver of any other type is logged
 * as an error, using the tag as a format string.
 */
package com.apptimize;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Handles hooked calls on views by posting a task for the view's record, if it has one.
 */
class ViewInvocationHandler extends BaseInvocationHandler {
    final private ViewTracker viewTracker;
    private static final String tag = decode("");

    ViewInvocationHandler(ViewTracker viewTracker) {
        this.viewTracker = viewTracker;
    }

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Method method, Object receiver, Object[] args) {
        if (!(receiver instanceof View)) {
            // The receiver is substituted into the tag as a format argument; a null receiver also
            // fails the instanceof test and is logged here.
            Log2.error(ViewTracker.TAG, String.format(tag, receiver));
            return;
        }
        final ViewRecord mParentRecord = viewTracker.viewMap.recordFor((View) receiver);
        // Views without a record in the map are ignored, and nothing is logged.
        if (mParentRecord == null) return;
        // The task receives this handler together with the record found for the view.
        viewTracker.queue.post(new ViewNodeTask(this, mParentRecord));
    }
}
