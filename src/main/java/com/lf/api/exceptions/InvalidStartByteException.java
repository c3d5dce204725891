package com.lf.api.exceptions;

/**
 * <h1> Invalid Start Byte Exception </h1>
 * <p> when the message is missing the first byte(241) of the input stream message
 * </p>
 *
 */
public class InvalidStartByteException extends Exception {
}
