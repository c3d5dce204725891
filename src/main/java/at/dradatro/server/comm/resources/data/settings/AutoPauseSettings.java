/*
 * Holds three nullable values, minGpsAccuracyEnter, minGpsAccuracyExit and allowed, filled by the
 * three-argument constructor or the setters. The AppSettings default builds it as (40, 40, TRUE).
 */
package at.dradatro.server.comm.resources.data.settings;

public class AutoPauseSettings {

	private Integer minGpsAccuracyEnter;
	private Integer minGpsAccuracyExit;
	private Boolean allowed;
	
	/**
	 * Leaves all three fields null, so getAllowed can return null and unboxing that result throws.
	 */
	public AutoPauseSettings() {
		
	}
	
	public AutoPauseSettings(Integer minGpsAccuracyEnter,
			Integer minGpsAccuracyExit, Boolean allowed) {
		super();
		this.minGpsAccuracyEnter = minGpsAccuracyEnter;
		this.minGpsAccuracyExit = minGpsAccuracyExit;
		this.allowed = allowed;
	}
	
	public Integer getMinGpsAccuracyEnter() {
		return minGpsAccuracyEnter;
	}
	public void setMinGpsAccuracyEnter(Integer minGpsAccuracyEnter) {
		this.minGpsAccuracyEnter = minGpsAccuracyEnter;
	}
	public Integer getMinGpsAccuracyExit() {
		return minGpsAccuracyExit;
	}
	public void setMinGpsAccuracyExit(Integer minGpsAccuracyExit) {
		this.minGpsAccuracyExit = minGpsAccuracyExit;
	}

	public void setAllowed(Boolean allowed) {
		this.allowed = allowed;		
	}

	public Boolean getAllowed()
	{
		return this.allowed;
	}
	
	
	
}
