package at.dradatro.server.comm.resources.data.appevents;

/**
 * Reports an app event (an action with its parameters and time) for a device.
 */
public class ReportAppEventRequest {
	private String action;
	private String parameters;
	private Long date;
	private String udid;


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getParameters() {
		return parameters;
	}


	public void setParameters(String parameters) {
		this.parameters = parameters;
	}


	public Long getDate() {
		return date;
	}


	public void setDate(Long date) {
		this.date = date;
	}


	public String getUdid() {
		return udid;
	}


	public void setUdid(String udid) {
		this.udid = udid;
	}
}
