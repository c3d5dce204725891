/*
 * A checked exception type that adds nothing to Exception.
 */
package com.dradatro.android.common.exceptions;

public class FileCorruptException extends Exception{

}
