/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.aef.control;

/** The control API's constants. */
public interface Control {
    interface Intents {
        int SWIPE_DIRECTION_UP = 0;
        int SWIPE_DIRECTION_DOWN = 1;
        int SWIPE_DIRECTION_LEFT = 2;
        int SWIPE_DIRECTION_RIGHT = 3;
    }
}
