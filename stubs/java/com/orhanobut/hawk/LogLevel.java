/* Stand-in for Hawk 1.x (com.orhanobut.hawk): how much it logs. */
package com.orhanobut.hawk;

public enum LogLevel {
    FULL, NONE
}
