/*
 * Declares an empty class with no fields or methods.
 */
package com.dradatro.android.viewmodel;

public class WorkoutDialogViewModel
{
}
