/*
 * Groups the workout details of a session: a training plan, a list of exercises, an extraMile flag
 * and an avatarKey. Every field is null until set, and nothing is validated.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

public class WorkoutData {

	private TrainingPlanData trainingPlan;
	private List<ExerciseData> exercises;
	private Boolean extraMile;
	private String avatarKey;


	public TrainingPlanData getTrainingPlan() {
		return trainingPlan;
	}


	public void setTrainingPlan(TrainingPlanData trainingPlan) {
		this.trainingPlan = trainingPlan;
	}


	public List<ExerciseData> getExercises() {
		return exercises;
	}


	public void setExercises(List<ExerciseData> exercises) {
		this.exercises = exercises;
	}


	public Boolean getExtraMile() {
		return extraMile;
	}


	public void setExtraMile(Boolean extraMile) {
		this.extraMile = extraMile;
	}


	public String getAvatarKey() {
		return avatarKey;
	}


	public void setAvatarKey(String avatarKey) {
		this.avatarKey = avatarKey;
	}


	/**
	 * Builds its text from the nested objects' own toString results, and any null list or field
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "WorkoutData [trainingPlan=" + trainingPlan + ", exercises=" + exercises + ", extraMile=" + extraMile + ", avatarKey="
				+ avatarKey + "]";
	}
}
