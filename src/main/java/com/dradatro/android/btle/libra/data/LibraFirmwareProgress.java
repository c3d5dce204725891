/*
 * Progress state broadcast by LibraFirmwareUpdater: the loaded flag and totalSize are set after
 * the file load, progress after each block, and aborted on the final path.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.message.Payload;

public class LibraFirmwareProgress extends Payload {

    boolean loaded = false;
    int totalSize = 0;
    /**
     * Set to blockCounter * 100000 / totalLength, so 40 means 40 percent.
     */
    int progress = 0;
    boolean aborted = false;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }
}
