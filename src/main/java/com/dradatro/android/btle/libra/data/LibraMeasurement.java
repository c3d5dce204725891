/*
 * Payload holding one measurement's state flags and level, all false or 0 until set; only stable
 * can be read back through a getter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class LibraMeasurement extends Payload {
    boolean stable = false;
    boolean valid = false;
    boolean finished = false;
    int level = 0;
	
	public boolean isStable() {
	    return stable;
    }
	
	public void setStable(boolean stable) {
	    this.stable = stable;
    }
	
	public void setValid(boolean valid) {
	    this.valid = valid;
    }
	
	public void setFinished(boolean finished) {
	    this.finished = finished;
    }
	
	public void setLevel(int level) {
	    this.level = level;
    }	
}
