package com.dradatro.android.ble.internal.sensor.data;

public class TimeDistanceValueObject {
}
