/*
 * Task that logs a trace line and then hands a snapshot of the engine to the engine's submitter.
 */
package com.apptimize;

class SubmitRunnable implements Runnable {
    final ApptimizeEngine engine;
    private static final String tag = decode("");

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 81;
                    break;
                // Only three explicit cases exist, so positions 3 and 4 of each five-character
                // cycle both use mask 46.
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        Log2.trace(ApptimizeEngine.TAG, tag);
        // The snapshot is taken when the task runs, not when it is constructed, so it reflects the
        // engine's state at that moment.
        engine.submitter.submit(engine.snapshot());
    }

    SubmitRunnable(ApptimizeEngine engine) {
        this.engine = engine;
    }
}
