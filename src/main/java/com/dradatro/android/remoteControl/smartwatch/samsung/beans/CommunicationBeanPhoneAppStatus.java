/*
 * Status-only message for the watch: status holds DESTROY_APP or DISCONNECT_WATCH, is set by
 * CommunicationBean's factories, and is null before setStatus.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung.beans;

class CommunicationBeanPhoneAppStatus {

	public static final int DESTROY_APP = 1;
	public static final int DISCONNECT_WATCH = 2;

	private Integer status;

	public void setStatus(final int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "CommunicationBeanPhoneAppStatus [status=" + this.status + "]";
	}
}
