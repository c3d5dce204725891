/*
 * Holds a whole session as the server sends it back: identity and timestamps, totals, flags, links
 * to route, plan and equipment, and the nested trace and statistics objects. The trace fields use
 * the shared part types. Heart rate, cadence and steps come with integer averages, maxima, zones
 * and a sensor; speed comes with decimal values; elevation is a bare encoded trace; gradient is
 * zones and slopes with no trace at all. Most of the layout matches RunSessionUploadRequest, so a
 * change to one usually needs a look at the other. Nothing here computes or checks values, and
 * every field may be null.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.RecordsData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;

import java.util.List;

/**
 * A session as the server returns it, with its traces, statistics, notes, photos and records.
 */
public class RunSessionDetails {
	/**
	 * id is a Long and clientId a String; the upload request also has clientId, but has
	 * oldSessionId in place of id.
	 */
	private Long id;
	private String clientId;
	private Long startTime;
	private Long endTime;
	/**
	 * updatedAt appears only here; the upload request has deletedAt but no updatedAt.
	 */
	private Long updatedAt;
	private Long deletedAt;
	private Integer sportTypeId;
	private Integer calories;
	private Integer distance;
	private Integer duration;
	private Integer pause;
	private Integer elevationGain;
	private Integer elevationLoss;
	/**
	 * gpsElevationGain and gpsElevationLoss are kept next to elevationGain and elevationLoss as
	 * separate values; no field here is derived from another.
	 */
	private Integer gpsElevationGain;
	private Integer gpsElevationLoss;
	/**
	 * manual, indoor and liveTrackingEnabled are Boolean objects with three states: true, false
	 * and null. Testing one directly in an if unboxes it and throws NullPointerException when it
	 * is null.
	 */
	private Boolean manual;
	private Boolean indoor;
	private Boolean liveTrackingEnabled;
	private String routeId;
	/**
	 * encodedTrace is a plain string at session level, separate from the trace strings inside the
	 * nested trace objects.
	 */
	private String encodedTrace;
	/**
	 * scheduledTrainingActivityId is a single Integer, whereas an upload links a plan activity
	 * through CompleteTraining and its three ids.
	 */
	private Integer scheduledTrainingActivityId;
	/**
	 * The equipment id array is stored and handed back by reference, so a caller that changes the
	 * array after setting or getting it also changes this object.
	 */
	private String[] userEquipmentIds;
	private GpsTraceData gpsData;
	private AvgMaxTraceData heartRateData;
	private AvgMaxTraceDataFloat speedData;
	private TraceData elevationData;
	/**
	 * cadenceData and stepRateData use subclasses of AvgMaxTraceData. Besides crank revolutions,
	 * or step length and total steps, they carry avg, max, zones and a sensor.
	 */
	private CadenceTraceData cadenceData;
	/**
	 * gradientData does not extend TraceData: it has zones and up and down slopes, but no encoded
	 * samples, count or version.
	 */
	private GradientTraceData gradientData;
	private StepTraceData stepRateData;
	private AdditionalInfoRequest additionalInfoData;
	/**
	 * extData has the same type that the upload request calls extendedData. The different accessor
	 * names give different bean property names, so copying between the two by property name does
	 * not pair them.
	 */
	private ExtendedSportSessionData extData;
	private CheeringSummary cheeringSummary;
	/**
	 * Like the equipment array, the photo list is kept by reference exactly as given.
	 */
	private List<Photos> photos;
	private RecordsData records;


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public String getClientId() {
		return clientId;
	}


	public void setClientId(String clientId) {
		this.clientId = clientId;
	}


	public Long getStartTime() {
		return startTime;
	}


	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}


	public Long getEndTime() {
		return endTime;
	}


	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}


	public Long getUpdatedAt() {
		return updatedAt;
	}


	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}


	public Long getDeletedAt() {
		return deletedAt;
	}


	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}


	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}


	public Integer getCalories() {
		return calories;
	}


	public void setCalories(Integer calories) {
		this.calories = calories;
	}


	public Integer getDistance() {
		return distance;
	}


	public void setDistance(Integer distance) {
		this.distance = distance;
	}


	public Integer getDuration() {
		return duration;
	}


	public void setDuration(Integer duration) {
		this.duration = duration;
	}


	public Integer getPause() {
		return pause;
	}


	public void setPause(Integer pause) {
		this.pause = pause;
	}


	public Integer getElevationGain() {
		return elevationGain;
	}


	public void setElevationGain(Integer elevationGain) {
		this.elevationGain = elevationGain;
	}


	public Integer getElevationLoss() {
		return elevationLoss;
	}


	public void setElevationLoss(Integer elevationLoss) {
		this.elevationLoss = elevationLoss;
	}


	public Integer getGpsElevationGain() {
		return gpsElevationGain;
	}


	public void setGpsElevationGain(Integer gpsElevationGain) {
		this.gpsElevationGain = gpsElevationGain;
	}


	public Integer getGpsElevationLoss() {
		return gpsElevationLoss;
	}


	public void setGpsElevationLoss(Integer gpsElevationLoss) {
		this.gpsElevationLoss = gpsElevationLoss;
	}


	public Boolean getManual() {
		return manual;
	}


	public void setManual(Boolean manual) {
		this.manual = manual;
	}


	public Boolean getIndoor() {
		return indoor;
	}


	public void setIndoor(Boolean indoor) {
		this.indoor = indoor;
	}


	public Boolean getLiveTrackingEnabled() {
		return liveTrackingEnabled;
	}


	public void setLiveTrackingEnabled(Boolean liveTrackingEnabled) {
		this.liveTrackingEnabled = liveTrackingEnabled;
	}


	public String getRouteId() {
		return routeId;
	}


	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}


	public String getEncodedTrace() {
		return encodedTrace;
	}


	public void setEncodedTrace(String encodedTrace) {
		this.encodedTrace = encodedTrace;
	}


	public Integer getScheduledTrainingActivityId() {
		return scheduledTrainingActivityId;
	}


	public void setScheduledTrainingActivityId(Integer scheduledTrainingActivityId) {
		this.scheduledTrainingActivityId = scheduledTrainingActivityId;
	}


	public String[] getUserEquipmentIds() {
		return userEquipmentIds;
	}


	public void setUserEquipmentIds(String[] userEquipmentIds) {
		this.userEquipmentIds = userEquipmentIds;
	}


	public GpsTraceData getGpsData() {
		return gpsData;
	}


	public void setGpsData(GpsTraceData gpsData) {
		this.gpsData = gpsData;
	}


	public AvgMaxTraceData getHeartRateData() {
		return heartRateData;
	}


	public void setHeartRateData(AvgMaxTraceData heartRateData) {
		this.heartRateData = heartRateData;
	}


	public AvgMaxTraceDataFloat getSpeedData() {
		return speedData;
	}


	public void setSpeedData(AvgMaxTraceDataFloat speedData) {
		this.speedData = speedData;
	}


	public TraceData getElevationData() {
		return elevationData;
	}


	public void setElevationData(TraceData elevationData) {
		this.elevationData = elevationData;
	}


	public CadenceTraceData getCadenceData() {
		return cadenceData;
	}


	public void setCadenceData(CadenceTraceData cadenceData) {
		this.cadenceData = cadenceData;
	}


	public GradientTraceData getGradientData() {
		return gradientData;
	}


	public void setGradientData(GradientTraceData gradientData) {
		this.gradientData = gradientData;
	}


	public StepTraceData getStepRateData() {
		return stepRateData;
	}


	public void setStepRateData(StepTraceData stepRateData) {
		this.stepRateData = stepRateData;
	}


	public AdditionalInfoRequest getAdditionalInfoData() {
		return additionalInfoData;
	}


	public void setAdditionalInfoData(AdditionalInfoRequest additionalInfoData) {
		this.additionalInfoData = additionalInfoData;
	}


	public ExtendedSportSessionData getExtData() {
		return extData;
	}


	public void setExtData(ExtendedSportSessionData extData) {
		this.extData = extData;
	}


	public CheeringSummary getCheeringSummary() {
		return cheeringSummary;
	}


	public void setCheeringSummary(CheeringSummary cheeringSummary) {
		this.cheeringSummary = cheeringSummary;
	}


	public List<Photos> getPhotos() {
		return photos;
	}


	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}


	public RecordsData getRecords() {
		return records;
	}


	public void setRecords(RecordsData records) {
		this.records = records;
	}
}
