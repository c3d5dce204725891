/*
 * Counts down a passed-in AtomicInteger as each fetch finishes. When the count reaches zero, it
 * hands completionCallback to owner.outer.executor. A success first passes the url and response
 * IDs to owner.outer.handleFetchResult and then decrements. A failure is logged and counted only
 * when failurePolicy is CONTINUE. Under any other policy a failure changes nothing, so this
 * listener never triggers the callback. The counter is injected, so several listeners can share
 * one countdown.
 */
package com.apptimize;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class FetchResultListener implements FetchListener {
    final FetchBatch owner;
    final AtomicInteger fetchesRemaining;
    final Runnable completionCallback;
    final FailurePolicy failurePolicy;
    
    private static final String logTag;
    static
    {
        char[] tmp;
           
        // logTag is the warning text logged on a counted failure. The errorMessage argument is not
        // included in the log.
        tmp = decode("".toCharArray());logTag = new String(tmp).intern();
       
    }

    // Reverses the repeating five-value XOR applied to the stored message.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }
    
    FetchResultListener(FetchBatch owner, AtomicInteger fetchesRemaining, Runnable completionCallback, FailurePolicy failurePolicy) {
        this.owner = owner;
        this.fetchesRemaining = fetchesRemaining;
        this.completionCallback = completionCallback;
        this.failurePolicy = failurePolicy;
    }
    
    @Override
    public void onFailure(String errorMessage) {
        // Under any policy other than CONTINUE, the failure is neither logged nor counted, so the
        // shared count stays above zero.
        if(failurePolicy == FailurePolicy.CONTINUE) {
            Log2.log(LogLevel.WARNING, logTag);
            // decrementAndGet is atomic, so only the decrement that moves the count from 1 to 0
            // schedules the callback. For example, with a count of 3, only the third completion
            // does.
            if(fetchesRemaining.decrementAndGet() == 0) {
                owner.outer.executor.execute(completionCallback);
            }
        }
    }
    
    @Override
    public void onSuccess(String url, Set<String> responseIDs) {
        // The result is handled before the decrement, so this fetch's data is recorded before it
        // can trigger completion.
        owner.outer.handleFetchResult(url, responseIDs);
        if(fetchesRemaining.decrementAndGet() == 0) {
            owner.outer.executor.execute(completionCallback);
        }
    }
}
