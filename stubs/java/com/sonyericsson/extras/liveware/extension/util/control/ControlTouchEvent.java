/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.control;

/** One touch on the watch's display. */
public class ControlTouchEvent {
    private final int action;
    private final long timeStamp;
    private final int x;
    private final int y;

    public ControlTouchEvent(int action, long timeStamp, int x, int y) {
        this.action = action;
        this.timeStamp = timeStamp;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
