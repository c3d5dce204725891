package com.dradatro.android.util;

/**
 * The network checks of NetworkUtil2, under the name some callers use.
 */
public class NetworkUtil extends NetworkUtil2 {
}
