/*
 * A checked exception type that adds no state or behaviour to Exception.
 */
package com.dradatro.android.common.exceptions;

public class NoInternetException extends Exception{

}
