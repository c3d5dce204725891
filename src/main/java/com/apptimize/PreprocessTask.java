/*
 * Runs a chain of processors one at a time over the same metadata. Each processor receives a
 * continuation that runs the rest of the chain and then the completion callback.
 */
package com.apptimize;

final class PreprocessTask implements Runnable {
    final ChainNode preprocessors;
    final Runnable completionCallback;
    final MetaData2 metaData;

    PreprocessTask(ChainNode preprocessors, Runnable completionCallback, MetaData2 metaData) {
        this.preprocessors = preprocessors;
        this.completionCallback = completionCallback;
        this.metaData = metaData;
    }

    @Override
    public void run() {
        // A null chain means there are no processors, so completion runs right away.
        if (preprocessors == null) {
            completionCallback.run();
            if (!RuntimeFlags.debug) {
                return;
            }
        }
        Processor processor = (Processor) preprocessors.getItem();
        // The continuation wraps the tail of the chain, so the processor must invoke it to move on
        // to the next step.
        processor.process(metaData, CallbackFactory.createNext(metaData, preprocessors.getNext(), completionCallback));
    }
}
