package at.dradatro.server.comm.resources.users.data.resources.trainingplan;

/**
 * Attributes of a training plan status resource.
 */
public class TrainingPlanStatusAttributes extends BaseTrainingPlanAttributes {
}
