/*
 * Empty Attributes subclass adding no fields, methods or constructors.
 */
package at.dradatro.server.comm.resources.users.data.resources.trainingplan;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

public class TrainingPlanAttributes extends Attributes{

}
