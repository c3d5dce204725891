package com.dradatro.android.activities;

/**
 * Connects a speed and cadence sensor: shows the device list of the start intent
 * ("fragmentsToShow"), which returns the chosen sensor's address as this screen's result.
 */
public class ConnectCadenceSensorActivity extends FragmentListActivity
{
}
