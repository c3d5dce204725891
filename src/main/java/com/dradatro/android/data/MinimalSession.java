/*
 * Bare data holder for a session id, its sport type and a manual-entry flag.
 */
package com.dradatro.android.data;

public class MinimalSession {
	public int id;
	public int sportTypeId;
	public boolean isManualSession;
}
