/*
 * Status reported by the watch app: status is one of four connection-lost codes (1 to 4) or
 * DATA_IS_READY (5), and getStatus returns null when no value was set.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung.beans;

public class CommunicationBeanWatchAppStatus {

	public static final int CONNECTION_LOST_PEER_DISCONNECT = 1;
	public static final int CONNECTION_LOST_DEVICE_DETACHED = 2;
	public static final int CONNECTION_LOST_UNKNOWN_REASON = 3;
	public static final int CONNECTION_LOST_NOT_KNOWN = 4;
	public static final int DATA_IS_READY = 5;

	private Integer status;

	public Integer getStatus() {
		return this.status;
	}

	@Override
	public String toString() {
		return "CommunicationBeanWatchAppStatus [status=" + this.status + "]";
	}
}
