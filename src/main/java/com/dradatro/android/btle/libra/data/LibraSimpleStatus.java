/*
 * Payload carrying only a level, stored by its one setter.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.protocol.Payload;

public class LibraSimpleStatus extends Payload {
    private int level;
    
    public void setLevel(int level) {
        this.level = level;
    }
}
