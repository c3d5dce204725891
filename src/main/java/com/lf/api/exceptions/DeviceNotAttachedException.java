package com.lf.api.exceptions;

/** Thrown when a device is requested but not attached.
 *
 */
public class DeviceNotAttachedException extends Exception {
	public DeviceNotAttachedException(String string) {
		super(string);
	}
	public DeviceNotAttachedException() {}
}
