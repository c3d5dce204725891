/*
 * Payload of a status code and a ratio.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class LibraStatus extends Payload {
    private int code;
    private float ratio;
    
    /**
     * Code starts at -1 and ratio at 0 until the setters run.
     */
    public LibraStatus() {
    	code = -1;
    	ratio = 0.0f;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
