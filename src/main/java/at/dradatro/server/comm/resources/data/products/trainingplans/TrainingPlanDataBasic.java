package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * A training plan of the user, as listed in the me response.
 */
public class TrainingPlanDataBasic {
}
