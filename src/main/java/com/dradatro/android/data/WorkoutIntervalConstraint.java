/*
 * Converts a server-side training interval constraint into a serializable local object, copying
 * the id, min and max and turning the type string into an integer code.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingIntervalConstraint;

import java.io.Serializable;

public class WorkoutIntervalConstraint implements Serializable {

    /**
     * Stays -1 unless set from a server object.
     */
    public int id = -1;
    public int type;
    public float min;
    public float max;

    public static WorkoutIntervalConstraint fromServerObject(TrainingIntervalConstraint trainingIntervalConstraint) {
        WorkoutIntervalConstraint workoutIntervalConstraint = new WorkoutIntervalConstraint();
        workoutIntervalConstraint.id = trainingIntervalConstraint.getId();
        workoutIntervalConstraint.max = trainingIntervalConstraint.getMax();
        workoutIntervalConstraint.min = trainingIntervalConstraint.getMin();
        // Any unknown type string throws here, so the conversion fails and no object is returned.
        workoutIntervalConstraint.setTypeFromString(trainingIntervalConstraint.getType());
        return workoutIntervalConstraint;
    }

    /**
     * "pace" gives 0 and "not_set" gives -1; anything else, including null, throws a
     * RuntimeException.
     */
    private void setTypeFromString(String type) {
        if ("pace".equals(type)) {
            this.type = 0;
        } else if ("not_set".equals(type)) {
            this.type = -1;
        } else {
            throw new RuntimeException("Type unknown: " + type);
        }
    }
}
