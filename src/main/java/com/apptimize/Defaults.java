/*
 * Holds a shared, mutable retry count that starts at four.
 */
package com.apptimize;

class Defaults {
	public static int retries = 4;
}
