/*
 * Checked exception that carries only a message string.
 */
package com.zendelia.sdk.exc;

public class YocSDKException extends Exception {


	private static final long serialVersionUID = -8179116142059831253L;

	public YocSDKException(String message) {
		super(message);
	}
}
