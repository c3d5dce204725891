/*
 * Defers one application of experiment results to whatever thread runs it. The constructor only
 * captures the seven inputs. run logs a trace line, passes the metadata, results, forced variants
 * and evaluation context to the callback factory's applyResults, and then runs the completion
 * callback.
 */
package com.apptimize;

import java.util.Set;

class ApplyResultsRunnable implements Runnable {
    /**
     * Decoded once, when the class loads, and used only as the trace message in run.
     */
    private final static String tag = decode("");
    final Set variantsForced;
    final EvaluationContext filterState;
    final Runnable completionCallback;
    final CallbackFactory callbackFactory;
    final ResultsV3 resultsV3;
    final MetaData2 metaData;
    final MetaMetaData metaMetaData;

    ApplyResultsRunnable(CallbackFactory callbackFactory, MetaData2 metaData,
                         ResultsV3 resultsV3, MetaMetaData metaMetaData, Set variantsForced,
                         EvaluationContext filterState, Runnable completionCallback) {
        this.callbackFactory = callbackFactory;
        this.metaData = metaData;
        this.resultsV3 = resultsV3;
        this.metaMetaData = metaMetaData;
        this.variantsForced = variantsForced;
        this.filterState = filterState;
        this.completionCallback = completionCallback;
    }

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 11;
                    break;
            }
            // Each character is XORed with the mask for its position, and the mask pattern repeats
            // every five characters; for example, index 7 gives 7 % 5 = 2, so mask 5.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the JVM's canonical String instance for this text.
        return new String(chars).intern();
    }

    @Override
    public void run() {
        Log2.trace(CallbackFactory.TAG, tag);
        // The completion callback runs only after applyResults returns; if applyResults throws,
        // the callback is skipped.
        callbackFactory.applyResults(metaData, resultsV3, metaMetaData, variantsForced, filterState);
        completionCallback.run();
    }
}
