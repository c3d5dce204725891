/*
 * Empty Serializable base that lets payloads travel as intent extras.
 */
package com.dradatro.android.btle.message;

import java.io.Serializable;

public abstract class Payload implements Serializable {
}
