/*
 * Adds a public numeric id to WorkoutType.
 */
package com.dradatro.android.data;

public class WorkoutWithGoalType extends WorkoutType
{
    public int id;
}
