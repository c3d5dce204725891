package com.dradatro.android.btle.protocol;

import java.io.Serializable;

/**
 * just the base class for every payload class
 */
public abstract class Payload implements Serializable {
}
