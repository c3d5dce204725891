/*
 * Serializable base so firmware parameters can travel as an intent extra.
 */
package com.dradatro.android.btle.api;

import java.io.Serializable;

public abstract class FirmwareData implements Serializable{
}
