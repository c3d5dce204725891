/*
 * Checked exception for protocol errors, with an optional detail message.
 */
package com.lf.api.exceptions;

public class InvalidProtocolException extends Exception {
	public InvalidProtocolException(String string) {
		super(string);
	}
	public InvalidProtocolException() {}
}
