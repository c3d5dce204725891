package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * Cadence trace: average, maximum and zones as for heart rate, plus the crank revolutions of the
 * session.
 */
public class CadenceTraceData extends AvgMaxTraceData {
	private Integer totalCrankRevolutions;


	public Integer getTotalCrankRevolutions() {
		return totalCrankRevolutions;
	}


	public void setTotalCrankRevolutions(Integer totalCrankRevolutions) {
		this.totalCrankRevolutions = totalCrankRevolutions;
	}
}
