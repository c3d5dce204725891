/*
 * Progress payload for firmware updates: done and total are set once the image loads,
 * progressValue is set per block sent, and failed is set on errors. Only the progress value has a
 * getter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class FirmwareProgress extends Payload {
    boolean done = false;
    int total = 0;
    int progressValue = 0;
    boolean failed = false;
	
    public int getProgress() {
    	return progressValue;
    }
    
    public void setProgress(int progress) {
        this.progressValue = progress;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    public void setDone(boolean done) {
        this.done = done;
    }
    
    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
