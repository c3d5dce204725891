/*
 * Unlocks the navigator, turns off the countdown flag and, unless a LifeFitness indoor session
 * applies, switches the current workout type to BasicWorkout.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

class BasicWorkoutFallbackRunnable implements Runnable {
    final DrawerSessionFragment fragment;

    BasicWorkoutFallbackRunnable(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void run() {
        fragment.navigatorLocked = false;
        DrawerSessionFragment.setCountdownActive(fragment, false);
        CurrentSessionViewModel currentSessionViewModel = (DradatroViewModel.getInstance()).getCurrentSessionViewModel();
        // The type is kept only when the provider is "lifeFitness" and either the type is Indoor
        // or the subtype is LifeFitness. For example, an Indoor type with any other provider
        // becomes BasicWorkout.
        if (currentSessionViewModel.workoutType.get() != WorkoutType.Type.Indoor && currentSessionViewModel.workoutSubType.get() != WorkoutType.SubType.LifeFitness || !"lifeFitness".equals(currentSessionViewModel.getIndoorSessionProvider())) {
            currentSessionViewModel.workoutType.set(WorkoutType.Type.BasicWorkout);
        }
    }
}
