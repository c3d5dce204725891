/*
 * The interval workout screen, reused unchanged for training plan sessions; only its factory
 * differs.
 */
package com.dradatro.android.fragments.bolt;

public class SessionWorkoutTrainingplanFragment extends SessionWorkoutIntervalFragment {

    public static SessionWorkoutTrainingplanFragment newInstance() {
        return new SessionWorkoutTrainingplanFragment();
    }
}
