package at.dradatro.server.comm.resources.data.sportsession;

/**
 * One exercise of a workout.
 */
public class ExerciseData {
}
