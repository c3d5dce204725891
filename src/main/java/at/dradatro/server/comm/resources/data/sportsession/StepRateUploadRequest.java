/*
 * Holds an uploaded step rate trace as one string together with its average and maximum step
 * frequency; all three fields may be null, and toString prints the whole trace text alongside the
 * two numbers.
 */
package at.dradatro.server.comm.resources.data.sportsession;

public class StepRateUploadRequest {
	private String stepRateTrace;
	/**
	 * Not derived from the trace string; the class stores whatever value is set.
	 */
	private Integer avgStepFrequency;
	private Integer maxStepFrequency;


	public String getStepRateTrace() {
		return stepRateTrace;
	}


	public void setStepRateTrace(String stepRateTrace) {
		this.stepRateTrace = stepRateTrace;
	}


	public Integer getAvgStepFrequency() {
		return avgStepFrequency;
	}


	public void setAvgStepFrequency(Integer avgStepFrequency) {
		this.avgStepFrequency = avgStepFrequency;
	}


	public Integer getMaxStepFrequency() {
		return maxStepFrequency;
	}


	public void setMaxStepFrequency(Integer maxStepFrequency) {
		this.maxStepFrequency = maxStepFrequency;
	}


	@Override
	public String toString() {
		return "StepRateUploadRequest [stepRateTrace=" + stepRateTrace + ", avgStepFrequency=" + avgStepFrequency
				+ ", maxStepFrequency=" + maxStepFrequency + "]";
	}

}
