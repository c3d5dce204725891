package com.lf.api.models.interfaces;

import com.lf.api.controller.usb.ProtocolCommand;

/**
 * This is to listen communication from the controller to the service
 */
public interface ServiceListener {
	
	/**
	 * Called for each protocol command that the controller passes to the service.
	 */
	public void onCommand(ProtocolCommand command);
	
	public void onComplete();
	
}
