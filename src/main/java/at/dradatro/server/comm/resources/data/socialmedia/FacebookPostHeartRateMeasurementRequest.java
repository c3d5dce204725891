/*
 * Holds the four integer inputs of a heart rate measurement post request. Each is a boxed Integer
 * that stays null until set, and toString prints all four in declaration order.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class FacebookPostHeartRateMeasurementRequest {

	private Integer measurementId;
	private Integer heartRate;
	/**
	 * Any integer is stored as given; nothing here limits measurementType or feelingId to known
	 * codes.
	 */
	private Integer measurementType;
	private Integer feelingId;



	public Integer getMeasurementId() {
		return measurementId;
	}


	public void setMeasurementId(Integer measurementId) {
		this.measurementId = measurementId;
	}


	public Integer getHeartRate() {
		return heartRate;
	}


	public void setHeartRate(Integer heartRate) {
		this.heartRate = heartRate;
	}


	public Integer getMeasurementType() {
		return measurementType;
	}


	public void setMeasurementType(Integer measurementType) {
		this.measurementType = measurementType;
	}


	public Integer getFeelingId() {
		return feelingId;
	}


	public void setFeelingId(Integer feelingId) {
		this.feelingId = feelingId;
	}


	@Override
	public String toString() {
		return "FacebookPostHeartRateMeasurementRequest [measurementId=" + measurementId + ", heartRate=" + heartRate + ", measurementType=" + measurementType + ", feelingId=" + feelingId + "]";
	}

}
