package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * Overview of one training plan in a category.
 */
public class TrainingPlanInfo {
}
