package com.dradatro.android.data.bolt;

public class ManualSessionData {
}
