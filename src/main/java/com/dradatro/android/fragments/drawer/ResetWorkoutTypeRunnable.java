/*
 * Runnable that clears navigatorLocked and countdownActive on the fragment. It then resets the current
 * session's workout type to BasicWorkout unless the lifeFitness provider case applies.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ResetWorkoutTypeRunnable
    implements Runnable
{

    ResetWorkoutTypeRunnable(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void run()
    {
        fragment.navigatorLocked = false;
        DrawerSessionFragment.setCountdownActive(fragment, false);
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Life Fitness indoor sessions keep their workout type, all others fall back to a basic workout
        if (currentSessionViewModel.workoutType.get() == WorkoutType.Type.Indoor || currentSessionViewModel.workoutSubType.get() == WorkoutType.SubType.LifeFitness)
        {
            // Returns early only if the type is Indoor or the subtype is LifeFitness, and the
            // provider equals lifeFitness. For example, an Indoor session with another provider
            // still becomes BasicWorkout.
            if ("lifeFitness".equals(currentSessionViewModel.getIndoorSessionProvider()))
            {
                return;
            }
        }
        currentSessionViewModel.workoutType.set(WorkoutType.Type.BasicWorkout);
    }

    final DrawerSessionFragment fragment;
}
