package com.dradatro.android.equipment.data.util;

import com.dradatro.android.equipment.data.data.HistorySessionGroup;

import java.util.List;

/**
 * Receives the past sessions, grouped by sport type, that can be assigned to a shoe.
 */
public interface HistoryListCallback {

    void onDataLoaded(List<HistorySessionGroup> sessions);
}
