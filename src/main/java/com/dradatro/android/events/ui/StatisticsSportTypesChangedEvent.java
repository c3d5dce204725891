package com.dradatro.android.events.ui;

import java.util.ArrayList;

/**
 * The sport types the statistics include, and those they leave out.
 */
public class StatisticsSportTypesChangedEvent {

    public ArrayList<Integer> selectedSports;

    public ArrayList<Integer> unselectedSports;

    public StatisticsSportTypesChangedEvent(ArrayList<Integer> selectedSports, ArrayList<Integer> unselectedSports) {
        this.selectedSports = selectedSports;
        this.unselectedSports = unselectedSports;
    }
}
