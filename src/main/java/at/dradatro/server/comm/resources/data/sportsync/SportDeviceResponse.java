/*
 * Wraps a list of SportDeviceData entries as a response. The list is kept by reference and stays
 * null if the no-argument constructor is used and no setter follows.
 */
package at.dradatro.server.comm.resources.data.sportsync;

import java.util.List;

public class SportDeviceResponse {
	
	public SportDeviceResponse () {
		
	}

	public SportDeviceResponse (List<SportDeviceData> sportDevices){
		this.sportDevices = sportDevices;
	}
	
	/**
	 * ==================================================
	 * SPORT DEVICES
	 * ==================================================
	 */
	private List<SportDeviceData> sportDevices;
	
	public void setSportDevices(List<SportDeviceData> sportDevices) {
		this.sportDevices = sportDevices;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this response.
	 */
	public List<SportDeviceData> getSportDevices() {
		return sportDevices;
	}
}
