package at.dradatro.server.comm.resources.data.sportsession.part.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;

/**
 * Step trace: steps per minute as average and maximum, the step length and the total number of
 * steps.
 */
public class StepTraceData extends AvgMaxTraceData {
	private Integer stepLength;
	private Integer totalSteps;


	public Integer getStepLength() {
		return stepLength;
	}


	public void setStepLength(Integer stepLength) {
		this.stepLength = stepLength;
	}


	public Integer getTotalSteps() {
		return totalSteps;
	}


	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
	}
}
