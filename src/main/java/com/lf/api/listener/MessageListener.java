/*
 * Callback for DeviceConnector: onPacket per received packet, onStop when reading ends.
 */
package com.lf.api.listener;

import com.lf.api.controller.usb.Packet;

public interface MessageListener {
	public void onStop();
	public void onPacket(Packet packet);
}
