package com.dradatro.android.btle.api;

import java.io.Serializable;

/**
 * Base class for device specific configurations
 */
public abstract class DeviceInfo2 implements Serializable {
}
