/*
 * Runnable that records an id as the default attribute under Apptimize.lock, unless an update
 * blocker is active. If the blocker is active, it logs a message and discards the id. If an
 * attribute store exists, the id is set there under KeyResolver.DEFAULT. It is also queued in
 * pendingAttributes when the store is absent or startup has already happened.
 */
package com.apptimize;

/**
 * Stores the given id under the default attribute name once the update lock is held.
 */
final class IdUpdateTask implements Runnable {

    /**
     * Two message fragments, built once in the static initializer, that wrap the state description
     * in the blocked-update log line.
     */
    private static final String[] lookupStrings = new String[2];

    // XOR-decoded string table
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        } while (i < chars.length);
        lookupStrings[0] = new String(chars).intern();
        chars = "".toCharArray();
        i = 0;
        do {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        } while (i < chars.length);
        lookupStrings[1] = new String(chars).intern();
    }

    /**
     * Cycles through five constants by position modulo 5. For example, position 7 gives 7 % 5 = 2,
     * which returns 43.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 37;
            case 1:
                return 85;
            case 2:
                return 43;
            case 3:
                return 95;
            default:
                return 7;
        }
    }

    final String id;

    @Override
    public void run() {
        // Holding the shared lock keeps the blocker check, the store write and the pending-map
        // write consistent with other threads that use Apptimize.lock.
        synchronized (Apptimize.lock) {
            if (Apptimize.updateBlocker != null && Apptimize.updateBlocker.isBlocking()) {
                Log2.logMessage(Apptimize.logTag, lookupStrings[0] + StateDescriber.describe() + lookupStrings[1]);
                return;
            } else if (Apptimize.attributeStore != null) {
                // With a store present but startup not yet done, the id is written only to the
                // store and never queued.
                Apptimize.attributeStore.setAttribute(KeyResolver.DEFAULT, AttributeKeys.defaultName, id);
                if (!Apptimize.started) {
                    return;
                }
            }
            // Reached when no store exists, or when one exists and startup is done, so a running
            // instance also gets the id through pendingAttributes.
            Apptimize.pendingAttributes.put(AttributeKeys.defaultName, id);
        }
    }

    IdUpdateTask(String id) {
        this.id = id;
    }
}
