package com.dradatro.android.equipment.data.data;

/**
 * A past session that can be assigned to a shoe: its row id, distance and sport type.
 */
public class HistorySession {

    public int id;
    public float distance;
    public int sportType;

    public HistorySession(int id, float distance, int sportType) {
        this.id = id;
        this.distance = distance;
        this.sportType = sportType;
    }
}
