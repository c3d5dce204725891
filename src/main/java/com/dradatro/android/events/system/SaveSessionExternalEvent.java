/*
 * Carries a keepData flag and a start and end index, and passes 1 to the Event base constructor.
 * All three values are set only in the constructor and are read back through getters.
 */
package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;

public class SaveSessionExternalEvent extends Event {

    private boolean keepData;
    private int startIndex;
    private int endIndex;

    public SaveSessionExternalEvent(final boolean keepData, final int startIndex, final int endIndex) {
        super(1);
        this.keepData = keepData;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public final int getStartIndex() { return startIndex; }

    public final int getEndIndex() { return endIndex; }

    public final boolean isKeepData() {
        return keepData;
    }
}
