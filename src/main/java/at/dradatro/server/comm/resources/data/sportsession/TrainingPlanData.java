package at.dradatro.server.comm.resources.data.sportsession;

/**
 * The training plan a workout belongs to.
 */
public class TrainingPlanData {
}
