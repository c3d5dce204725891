/*
 * Handles an intercepted call whose receiver should be a ViewGroup. The group is looked up in the
 * tracker's map, and a GroupTask for the matching record is posted on the tracker's queue, so that
 * work runs from the queue rather than inside the intercepted call. A receiver of any other type
 * is logged as an error, with the tag used as a format string.
 */
package com.apptimize;

import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * Handles hooked calls on view groups by posting a task for the group's record, if it has one.
 */
class ViewGroupInvocationHandler extends BaseInvocationHandler {
    final private GroupTracker groupTracker;
    private static final String tag = decode("");

    ViewGroupInvocationHandler(GroupTracker groupTracker) {
        this.groupTracker = groupTracker;
    }

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Method method, Object receiver, Object[] args) {
        if (!(receiver instanceof ViewGroup)) {
            // The receiver is substituted into the tag as a format argument; a null receiver also
            // reaches this branch.
            Log2.error(GroupTracker.TAG, String.format(tag, receiver));
            return;
        }
        final ViewGroup group = (ViewGroup) receiver;
        final ViewRecord record = groupTracker.groupMap.recordFor(group);
        // Groups the map has no record for are skipped silently, with no log entry.
        if (record == null) return;
        
        // The task is given both this handler and the record found for the group.
        groupTracker.queue.post(new GroupTask(this, record));
    }
}
