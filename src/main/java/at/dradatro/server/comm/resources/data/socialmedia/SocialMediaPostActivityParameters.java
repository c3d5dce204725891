/*
 * Collects in one flat object the values any kind of activity post may need, grouped by the
 * section comments into training plan, planned workout, custom exercise, sport activity, daily
 * challenge, badge, sport session, event and quiz values, plus a last ungrouped set. No field is
 * required, and nothing here ties a group to a kind of post. A caller fills only the fields its
 * post uses and leaves the rest null. Every field is a boxed type or a String with a plain getter
 * and setter, and toString prints all forty-seven of them.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class SocialMediaPostActivityParameters {
	
	/**
	 * The only id held as an Integer; routeId and resourceId are Strings, so the ids are not
	 * interchangeable in type.
	 */
	private Integer sportSessionId;
	private String routeId;
	/**
	 * Free text stored as given; this class checks neither length nor content.
	 */
	private String message;
	
	// TrainingPlan
	private Integer trainingDay;
	/**
	 * Paired with trainingDay; nothing here keeps trainingDay within trainingDaysTotal, so a day
	 * of 5 with a total of 3 is stored unchanged.
	 */
	private Integer trainingDaysTotal;
	
	// PlannedWorkout
	private Integer level;
	/**
	 * Part of the PlannedWorkout group with level; any integer is accepted, whether or not a
	 * matching sport type exists.
	 */
	private Integer sportTypeId;
	
	// CustomExercise actual activity
	private Integer goal;
	private Integer record;
	/**
	 * repetitions, repetitionsToGo and repetitionsPerDay are independent fields, and setting one
	 * never updates another. A caller that wants 60 to go after 40 of 100 must set each value
	 * itself.
	 */
	private Integer repetitions;
	private Integer repetitionsToGo;
	private Integer repetitionsPerDay;

	// Sport activity
	private Integer duration;
	
	// Daily challenge
	private Integer month;
	/**
	 * month and year are separate Integers with no range check, so a month of 0 or 13 is stored
	 * unchanged.
	 */
	private Integer year;
	
	// BadgeActivity
	private String badgeName;
	private String resourceId;
	private String resourceType;
	/**
	 * Held as a plain String; this class builds no URL from it and never combines it with
	 * resourceId or resourceType.
	 */
	private String pictureBaseUrl;
	
	// SportSession
	private Boolean metric;
	/**
	 * startTime and endTime are Longs and pause is an Integer. Nothing derives duration from them
	 * or checks that endTime is not before startTime.
	 */
	private Long startTime;
	private Long endTime;
	private Integer pause;
	//duration see above
	private Float maxSpeed;
	/**
	 * Unlike maxSpeed, which is a Float, distance and the counts below are Integers, so fractional
	 * values must be rounded before they are set.
	 */
	private Integer distance;
	private Integer calories;
	/**
	 * Gain and loss are kept apart rather than as one net value, so both setters must be called to
	 * carry both directions.
	 */
	private Integer elevationGain;
	private Integer elevationLoss;
	private Integer totalSteps;
	/**
	 * The heart rate values sit beside the session values; nothing computes
	 * averageRestingHeartRate from numberOfMeasurements.
	 */
	private Integer heartRate;
	private Integer measurementType;
	private Integer averageRestingHeartRate;
	private Integer numberOfMeasurements;
	private String routeName;
	
	// EventActivity
	private String distanceText;

	// Quiz performance
	private String statement;
	/**
	 * Stored as a plain String; no URL syntax is checked.
	 */
	private String statementUrl;
	private Integer points;
	/**
	 * correct, incorrect and total are set independently. Nothing keeps correct plus incorrect
	 * equal to total, so 7 and 3 with an unset total leaves total null.
	 */
	private Integer correct;
	private Integer incorrect;
	private Integer total;

	/**
	 * These six fields follow the same rules as the grouped ones: boxed or String, null until set,
	 * and printed last by toString.
	 */
	private String customWorkoutName;
	private Integer day;
	private Integer exercises;
	/**
	 * tipNumber, tipHeadline and tipDetails are separate values that nothing here keeps in step.
	 */
	private Integer tipNumber;
	private String tipHeadline;
	private String tipDetails;

	// NOTICE: when updating also update toString()
	
	public Integer getSportSessionId() {
		return sportSessionId;
	}
	
	public void setSportSessionId(Integer sportSessionId) {
		this.sportSessionId = sportSessionId;
	}
	
	public String getRouteId() {
		return routeId;
	}
	
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public Integer getTrainingDay() {
		return trainingDay;
	}
	
	public void setTrainingDay(Integer trainingDay) {
		this.trainingDay = trainingDay;
	}
	
	public Integer getTrainingDaysTotal() {
		return trainingDaysTotal;
	}
	
	public void setTrainingDaysTotal(Integer trainingDaysTotal) {
		this.trainingDaysTotal = trainingDaysTotal;
	}
	
	public Integer getLevel() {
		return level;
	}
	
	public void setLevel(Integer level) {
		this.level = level;
	}


	public Integer getSportTypeId() {
		return sportTypeId;
	}

	
	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	
	public Integer getGoal() {
		return goal;
	}
	
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	
	public Integer getRecord() {
		return record;
	}
	
	public void setRecord(Integer record) {
		this.record = record;
	}
	
	public Integer getRepetitions() {
		return repetitions;
	}
	
	public void setRepetitions(Integer repetitions) {
		this.repetitions = repetitions;
	}
	
	public Integer getRepetitionsToGo() {
		return repetitionsToGo;
	}
	
	public void setRepetitionsToGo(Integer repetitionsToGo) {
		this.repetitionsToGo = repetitionsToGo;
	}
	
	public Integer getRepetitionsPerDay() {
		return repetitionsPerDay;
	}
	
	public void setRepetitionsPerDay(Integer repetitionsPerDay) {
		this.repetitionsPerDay = repetitionsPerDay;
	}

	public Integer getDuration() {
		return duration;
	}
	
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getMonth() {
		return month;
	}
	
	public void setMonth(Integer month) {
		this.month = month;
	}
	
	public Integer getYear() {
		return year;
	}
	
	public void setYear(Integer year) {
		this.year = year;
	}
	
	public String getBadgeName() {
		return badgeName;
	}
	
	public void setBadgeName(String badgeName) {
		this.badgeName = badgeName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getResourceType() {
		return resourceType;
	}
	
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
	public String getPictureBaseUrl() {
		return pictureBaseUrl;
	}
	
	public void setPictureBaseUrl(String pictureBaseUrl) {
		this.pictureBaseUrl = pictureBaseUrl;
	}
	
	public Boolean getMetric() {
		return metric;
	}
	
	/**
	 * A null metric is distinct from false; a caller that unboxes it must handle null first.
	 */
	public void setMetric(Boolean metric) {
		this.metric = metric;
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
	
	public Integer getPause() {
		return pause;
	}
	
	public void setPause(Integer pause) {
		this.pause = pause;
	}
	
	public Float getMaxSpeed() {
		return maxSpeed;
	}
	
	/**
	 * Boxed Float, so a null stays null here, but unboxing it into a float throws
	 * NullPointerException.
	 */
	public void setMaxSpeed(Float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public Integer getDistance() {
		return distance;
	}
	
	public void setDistance(Integer distance) {
		this.distance = distance;
	}
	
	public Integer getCalories() {
		return calories;
	}
	
	public void setCalories(Integer calories) {
		this.calories = calories;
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
	
	public Integer getTotalSteps() {
		return totalSteps;
	}
	
	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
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
	
	public Integer getAverageRestingHeartRate() {
		return averageRestingHeartRate;
	}
	
	public void setAverageRestingHeartRate(Integer averageRestingHeartRate) {
		this.averageRestingHeartRate = averageRestingHeartRate;
	}
	
	public Integer getNumberOfMeasurements() {
		return numberOfMeasurements;
	}
	
	public void setNumberOfMeasurements(Integer numberOfMeasurements) {
		this.numberOfMeasurements = numberOfMeasurements;
	}
	
	public String getRouteName() {
		return routeName;
	}
	
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	
	public String getDistanceText() {
		return distanceText;
	}
	
	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getStatementUrl() {
		return statementUrl;
	}

	public void setStatementUrl(String statementUrl) {
		this.statementUrl = statementUrl;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Integer getCorrect() {
		return correct;
	}

	public void setCorrect(Integer correct) {
		this.correct = correct;
	}

	public Integer getIncorrect() {
		return incorrect;
	}

	public void setIncorrect(Integer incorrect) {
		this.incorrect = incorrect;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public String getCustomWorkoutName() {
		return customWorkoutName;
	}
	
	public void setCustomWorkoutName(String customWorkoutName) {
		this.customWorkoutName = customWorkoutName;
	}
	
	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getExercises() {
		return exercises;
	}
	
	public void setExercises(Integer exercises) {
		this.exercises = exercises;
	}
	
	public Integer getTipNumber() {
		return tipNumber;
	}

	public void setTipNumber(Integer tipNumber) {
		this.tipNumber = tipNumber;
	}

	public String getTipHeadline() {
		return tipHeadline;
	}

	public void setTipHeadline(String tipHeadline) {
		this.tipHeadline = tipHeadline;
	}

	public String getTipDetails() {
		return tipDetails;
	}
	
	public void setTipDetails(String tipDetails) {
		this.tipDetails = tipDetails;
	}
	
	@Override
	public String toString() {
		// Appends the fields in declaration order. StringBuilder.append writes null for unset
		// values, so the output always holds all forty-seven name=value pairs; a new field belongs
		// at its matching position.
		return new StringBuilder("SocialMediaPostActivityParameters [sportSessionId=").append(sportSessionId)
			.append(", routeId=").append(routeId)
			.append(", message=").append(message)
			.append(", trainingDay=").append(trainingDay)
			.append(", trainingDaysTotal=").append(trainingDaysTotal)
			.append(", level=").append(level)
			.append(", sportTypeId=").append(sportTypeId)
			.append(", goal=").append(goal)
			.append(", record=").append(record)
			.append(", repetitions=").append(repetitions)
			.append(", repetitionsToGo=").append(repetitionsToGo)
			.append(", repetitionsPerDay=").append(repetitionsPerDay)
			.append(", duration=").append(duration)
			.append(", month=").append(month)
			.append(", year=").append(year)
			.append(", badgeName=").append(badgeName)
			.append(", resourceId=").append(resourceId)
			.append(", resourceType=").append(resourceType)
			.append(", pictureBaseUrl=").append(pictureBaseUrl)
			.append(", metric=").append(metric)
			.append(", startTime=").append(startTime)
			.append(", endTime=").append(endTime)
			.append(", pause=").append(pause)
			.append(", maxSpeed=").append(maxSpeed)
			.append(", distance=").append(distance)
			.append(", calories=").append(calories)
			.append(", elevationGain=").append(elevationGain)
			.append(", elevationLoss=").append(elevationLoss)
			.append(", totalSteps=").append(totalSteps)
			.append(", heartRate=").append(heartRate)
			.append(", measurementType=").append(measurementType)
			.append(", averageRestingHeartRate=").append(averageRestingHeartRate)
			.append(", numberOfMeasurements=").append(numberOfMeasurements)
			.append(", routeName=").append(routeName)
			.append(", distanceText=").append(distanceText)
			.append(", statement=").append(statement)
			.append(", statementUrl=").append(statementUrl)
			.append(", points=").append(points)
			.append(", correct=").append(correct)
			.append(", incorrect=").append(incorrect)
			.append(", total=").append(total)
			.append(", customWorkoutName=").append(customWorkoutName)
			.append(", day=").append(day)
			.append(", exercises=").append(exercises)
			.append(", tipNumber=").append(tipNumber)
			.append(", tipHeadline=").append(tipHeadline)
			.append(", tipDetails=").append(tipDetails)
			.append("]")
			.toString();
	}
}
